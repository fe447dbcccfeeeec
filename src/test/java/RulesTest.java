/*
 * Calls MainProgram's DiscretizeFeature and ValidCutPointCombinations through reflection, and
 * checks how lists of CutPointSet find their members. Two helpers build a table with a numeric
 * attribute a and a row index b, and read attribute a back as labels.
 */
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import weka.core.Attribute;
import weka.core.FastVector;
import weka.core.Instance;
import weka.core.Instances;

// the rules that the class discretization rests on
public class RulesTest {

	/**
	 * b holds the row index, which shows whether rows and the second attribute survive
	 * discretization unchanged.
	 */
	static Instances twoAttributes(double[] arrValues)
	{
		FastVector atts=new FastVector();
		atts.addElement(new Attribute("a"));
		atts.addElement(new Attribute("b"));
		Instances data=new Instances("rules",atts,0);
		for(int i=0;i<arrValues.length;i++)
			data.add(new Instance(1,new double[]{arrValues[i],i}));
		return data;
	}

	/**
	 * stringValue(0) needs a nominal attribute 0, so this is read only after DiscretizeFeature has
	 * run.
	 */
	static String values(Instances data)
	{
		String sValues="";
		for(int i=0;i<data.numInstances();i++)
			sValues=sValues + data.instance(i).stringValue(0) + ";";
		return sValues;
	}

	@Test
	public void discretizeFeatureKeepsNameAndPlaceAndPutsACutPointInTheLowerInterval() throws Exception
	{
		// setAccessible lets the test call the method whatever its access; it is invoked on null,
		// so it is static, with the attribute index 0 as its last argument.
		Method discretizeFeature=MainProgram.class.getDeclaredMethod("DiscretizeFeature",TrainTestPair.class,ArrayList.class,int.class);
		discretizeFeature.setAccessible(true);
		TrainTestPair pair=(TrainTestPair)discretizeFeature.invoke(null,new TrainTestPair(twoAttributes(new double[]{3,4,5,7,8}),twoAttributes(new double[]{4.5,9})),new ArrayList(Arrays.asList(new Double[]{4.0,7.0})),0);
		assertEquals("a",pair.insTrain.attribute(0).name());
		assertEquals("b",pair.insTrain.attribute(1).name());
		assertEquals(2,pair.insTest.numAttributes());
		// A value equal to a cut point goes to the lower interval: 4 becomes Less_4.0 and 7
		// becomes 4.0__7.0, while 3, 5 and 8 fall plainly inside Less_4.0, 4.0__7.0 and More_7.0.
		assertEquals("Less_4.0;Less_4.0;4.0__7.0;4.0__7.0;More_7.0;",values(pair.insTrain));
		assertEquals("4.0__7.0;More_7.0;",values(pair.insTest));
		assertEquals(1.0,pair.insTest.instance(1).value(1),0);
	}

	// every interval holds at least iMinInstancesPerClass of the sorted values
	@Test
	public void validCutPointCombinationsLeaveTheMinimumInEachClass() throws Exception
	{
		// ValidCutPointCombinations takes no arguments, so every static field it reads is set
		// first, and a new list keeps combinations from earlier calls out of the result.
		MainProgram.m_CutPoints=new double[]{1,2,3,4,5,6};
		MainProgram.m_numClasses=3;
		MainProgram.iMinInstancesPerClass=2;
		MainProgram.m_CutPointCombinations=new ArrayList();
		Method validCutPointCombinations=MainProgram.class.getDeclaredMethod("ValidCutPointCombinations");
		validCutPointCombinations.setAccessible(true);
		validCutPointCombinations.invoke(null);
		String sCombinations="";
		for(int i=0;i<MainProgram.m_CutPointCombinations.size();i++)
			sCombinations=sCombinations + ((CutPointSetPredictor)MainProgram.m_CutPointCombinations.get(i)).listPoints;
		// Pairs whose points lie side by side, such as [2.0, 3.0], are absent from the expected
		// list.
		assertEquals("[2.0, 4.0][2.0, 5.0][3.0, 5.0]",sCombinations);
	}

	// the wrapper finds a cut point set in its list only when all the cut points are the same
	@Test
	public void cutPointSetsDifferWhenOneHasMorePoints()
	{
		CutPointSet shortSet=new CutPointSet(2);
		shortSet.listPoints.add(new Double(4));
		CutPointSet longSet=new CutPointSet(3);
		longSet.listPoints.add(new Double(4));
		longSet.listPoints.add(new Double(7));
		ArrayList listCutPoints=new ArrayList();
		listCutPoints.add(longSet);
		// shortSet holds only the 4 that also begins longSet, and that shared first point does not
		// make indexOf match it.
		assertEquals(-1,listCutPoints.indexOf(shortSet));
		listCutPoints.add(0,shortSet);
		assertEquals(1,listCutPoints.indexOf(longSet));
	}
}
