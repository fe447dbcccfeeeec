import weka.attributeSelection.ASSearch;
import weka.attributeSelection.AttributeSelection;
import weka.core.Instances;

// attribute selection that keeps the merit of the best subset found by its BestFirstMulti search
public class AttributeSelectionMerit extends AttributeSelection {

	// merit of the best subset found by the last SelectAttributes
	public double m_bestMerit=0;

	/**
	 * Kept here so that SelectAttributes can read the merit from the search that was set.
	 */
	private ASSearch m_search;

	public void setSearch(ASSearch search)
	{
		super.setSearch(search);
		m_search=search;
	}

	public void SelectAttributes(Instances data) throws Exception
	{
		super.SelectAttributes(data);
		// The search must be a BestFirstMulti, or this cast throws ClassCastException once the
		// attributes are selected.
		m_bestMerit=((BestFirstMulti)m_search).getBestMerit();
	}
}
