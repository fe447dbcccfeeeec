import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import weka.core.Attribute;
import weka.core.FastVector;
import weka.core.Instance;
import weka.core.Instances;
import weka.filters.Filter;

// the Brier score and the entropy left after the discretization, against values worked out by hand
public class MeasuresTest {

	/**
	 * Appends a nominal class with values a and b as the last attribute and makes it the class.
	 */
	static Instances withClass(FastVector atts)
	{
		FastVector values=new FastVector();
		values.addElement("a");
		values.addElement("b");
		atts.addElement(new Attribute("class",values));
		Instances data=new Instances("measures",atts,0);
		data.setClassIndex(atts.size()-1);
		return data;
	}

	@Test
	public void brierScoreAveragesTheInstancesWithKnownClass() throws Exception
	{
		Instances data=withClass(new FastVector());
		// Weight 1. The only value given is the class.
		data.add(new Instance(1,new double[]{0}));
		data.add(new Instance(1,new double[]{1}));
		// The missing class leaves this instance out, so the mean is taken over 2 instances, not
		// 3.
		data.add(new Instance(1,new double[]{Instance.missingValue()}));
		EvaluationBrier eval=new EvaluationBrier(data);
		eval.evaluateModelOnceAndRecordPrediction(new double[]{0.8,0.2},data.instance(0));
		eval.evaluateModelOnceAndRecordPrediction(new double[]{0.6,0.4},data.instance(1));
		eval.evaluateModelOnceAndRecordPrediction(new double[]{0.5,0.5},data.instance(2));
		// (0.2^2+0.2^2 + 0.6^2+0.6^2)/2
		assertEquals(0.4,eval.BrierScore(),1e-9);
	}

	// x and 2x cut at 10.5 between 10 a and 11 b, with one b among the a; z is never cut
	@Test
	public void entropyAddsTheClassEntropyLeftInTheIntervalsOfEachCutAttribute() throws Exception
	{
		FastVector atts=new FastVector();
		atts.addElement(new Attribute("x"));
		atts.addElement(new Attribute("x2"));
		atts.addElement(new Attribute("z"));
		Instances data=withClass(atts);
		for(int i=1;i<=20;i++)
			data.add(new Instance(1,new double[]{i,2*i,0,i<=10 ? 0 : 1}));
		// One b at x = 5.5 and x2 = 11 falls among the a in both attributes.
		data.add(new Instance(1,new double[]{5.5,11,0,1}));
		DiscretizeFayyad discretize=new DiscretizeFayyad();
		discretize.setInputFormat(data);
		Filter.useFilter(data,discretize);
		assertArrayEquals(new double[]{10.5},discretize.m_CutPoints[0],0);
		// For x2 the cut is 21, halfway between 20 and 22.
		assertArrayEquals(new double[]{21},discretize.m_CutPoints[1],0);
		assertNull(discretize.m_CutPoints[2]);
		// left interval: 10 a and 1 b out of 21; right interval: 10 b
		double dLeft=-(10/11.0*Math.log(10/11.0) + 1/11.0*Math.log(1/11.0))/Math.log(2);
		// Both cut attributes leave the same left interval of 11 out of 21 instances. The pure
		// right interval adds nothing.
		assertEquals(2*11/21.0*dLeft,discretize.m_entropy,1e-9);
	}
}
