import weka.core.ContingencyTables;
import weka.core.Instance;
import weka.core.Instances;
import weka.filters.supervised.attribute.Discretize;

// supervised MDL discretization (Fayyad and Irani) that keeps its cut points and the class entropy left after it
public class DiscretizeFayyad extends Discretize {

	// cut points of each attribute index, null where an attribute is not cut: the filter's own, readable by MainProgram
	public double[][] m_CutPoints;

	// class entropy within the intervals, weighted by their share of instances, summed over the cut attributes
	public double m_entropy=0;

	protected void calculateCutPoints()
	{
		super.calculateCutPoints();
		// This field hides the filter's own. Both refer to the same arrays, so a change through
		// either one shows in the other.
		m_CutPoints=super.m_CutPoints;
		// Reset so that a second run does not add to the entropy of the run before it.
		m_entropy=0;
		Instances data=getInputFormat();
		for(int iAtt=0;iAtt<m_CutPoints.length;iAtt++)
		{
			if(m_CutPoints[iAtt]==null)
				continue;
			double[][] arrCounts=new double[m_CutPoints[iAtt].length+1][data.numClasses()];
			for(int iIns=0;iIns<data.numInstances();iIns++)
			{
				Instance actualIns=data.instance(iIns);
				// An instance whose attribute value or class is missing is counted in no interval.
				if(actualIns.isMissing(iAtt) || actualIns.classIsMissing())
					continue;
				int iInterval=0;
				// A value equal to a cut point stays in the lower interval. With a cut at 10.5,
				// the value 10 falls in interval 0 and 11 in interval 1.
				while(iInterval<m_CutPoints[iAtt].length && actualIns.value(iAtt)>m_CutPoints[iAtt][iInterval])
					iInterval++;
				arrCounts[iInterval][(int)actualIns.classValue()]+=actualIns.weight();
			}
			m_entropy=m_entropy + ContingencyTables.entropyConditionedOnRows(arrCounts);
		}
	}
}
