/*
 * Runs MainProgram on the learning file whose class y is i plus (7i mod 5)/10 for row i, so the
 * numeric class has to be cut into intervals before any job runs. The tests cover fixed cut
 * points, the wrapper and filter searches over cut points, discretization inside each fold, and
 * prediction of a class interval.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

// the jobs on a learning file whose class is numeric, so discretized first
public class NumericClassTest {

	@Test
	public void setClassDiscretizationNamesTheClassIntervals() throws Exception
	{
		Runs.writeLearning("numset.csv",true);
		Runs.main("-LearningFile","numset.csv","-SetClassDiscretization","4,7","-ConsensualCFS");
		// The cut points 4 and 7 give three intervals, Less_4.0, 4.0__7.0 and More_7.0, which name
		// the output file.
		assertTrue(Runs.read("CFSsubsetConsensualScores_numset.csv____Less_4.0____4.0__7.0____More_7.0.csv").get(1).startsWith("x1;,"));
	}

	// 29 class cut points, 5 instances at least per class (the root of 30): cut indexes 4 to 24, from 4.65 to 24.65
	@Test
	public void wrapperWritesOneRowPerValidCutPoint() throws Exception
	{
		Runs.writeLearning("numwrap.csv",true);
		Runs.main("-LearningFile","numwrap.csv","-ModelBuilding","-boot","2","-NumClasses","2");
		List<String> lines=Runs.read("ClassDiscretization_numwrap.csv_NaiveBayes_NumClasses2_MinInstClass5_boots2.csv");
		// Cut indexes 4 to 24 give 21 rows plus the header.
		assertEquals(22,lines.size());
		assertTrue(lines.get(0),lines.get(0).startsWith("CutP1,#Ins1,#Ins2,DiscretAllVarsTotalEntropy,TP1,TP2,MeanTP,#Eval,Accuracy,Brier"));
		// Cut index 4 lies between y of row 4, 4+3/10=4.3, and y of row 5, 5.0, so the cut point
		// is their midpoint 4.65; index 24 gives 24.3 and 25.0, hence 24.65.
		assertTrue(lines.get(1),lines.get(1).startsWith("4.65,"));
		assertTrue(lines.get(21),lines.get(21).startsWith("24.65,"));
	}

	// 10 instances at least per class: cut indexes 9 to 19
	@Test
	public void filterWritesTheEntropyOfEachValidCutPoint() throws Exception
	{
		Runs.writeLearning("numfilter.csv",true);
		Runs.main("-LearningFile","numfilter.csv","-ModelBuilding","-Filter","-NumClasses","2","-MinInstPerClass","10");
		List<String> lines=Runs.read("ClassDiscretization_numfilter.csv_filter_");
		assertEquals("CutP1,TotalEntropyAfterCFS,MeanEntropyAfterCFS,FSSatributes1,#Selected1,FSSmerit1",lines.get(0));
		// Cut indexes 9 to 19 give 11 rows plus the header.
		assertEquals(12,lines.size());
		// x1 splits the class as each cut point does: nothing is left of the class entropy
		assertTrue(lines.get(1),lines.get(1).startsWith("9.65,0.0,0.0,x1;,30,"));
	}

	@Test
	public void modelValidationDiscretizesTheClassInEachFold() throws Exception
	{
		Runs.writeLearning("numcv.csv",true);
		// One repeat of two folds gives header, two fold rows and the summary: 4 lines.
		Runs.main("-LearningFile","numcv.csv","-ModelValidation","-boot","1","-repeat","1","-fold","2","-NumClasses","2");
		List<String> lines=Runs.read("OuterLoop_numcv.csv");
		assertEquals("Accuracy,TP1,TP2,MeanTP,BrierScore",lines.get(0));
		assertEquals(4,lines.size());
		assertTrue(lines.get(3),lines.get(3).startsWith("Acc cv: "));
	}

	@Test
	public void predictionGivesEachRowItsClassInterval() throws Exception
	{
		Runs.writeLearning("numpred.csv",true);
		Runs.write("numtopredict.csv","x1,x2,x3,y\n0,5,5,?\n29,5,5,?\n");
		// Runs.main resets m_numClasses to 3, so the header holds Actual, Predicted and three
		// interval labels.
		Runs.main("-LearningFile","numpred.csv","-boot","1","-PerformPrediction","numtopredict.csv");
		List<String> lines=Runs.read("Prediction_LearningFile_numpred.csv");
		assertEquals(3,lines.size());
		List<String> listLabels=Arrays.asList(lines.get(0).split(","));
		assertEquals(5,listLabels.size());
		// Label index 2 is the first interval and index 4 the last, so x1=0 should fall in the
		// lowest interval and x1=29 in the highest.
		assertTrue(lines.get(1),lines.get(1).startsWith("?," + listLabels.get(2) + ","));
		assertTrue(lines.get(2),lines.get(2).startsWith("?," + listLabels.get(4) + ","));
	}
}
