import weka.attributeSelection.BestFirst;

// best first search whose merit of the best subset found can be read after the search
public class BestFirstMulti extends BestFirst {

	/**
	 * Meaningful only after this search has run. Before that it holds whatever value the
	 * superclass starts with.
	 */
	public double getBestMerit()
	{
		return m_bestMerit;
	}
}
