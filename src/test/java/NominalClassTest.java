/*
 * Runs MainProgram through Runs.main on the 30-row learning file whose class is low or high, then
 * reads back the files each job writes: the cross-validation table, the prediction rows and the
 * consensual CFS subset scores. Each test writes its own learning file name, so the outputs of one
 * test never match the prefixes another test reads.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

// the jobs on a learning file whose class is nominal
public class NominalClassTest {

	/**
	 * Both rows leave the class as "?"; x1 is 2 in the first, among the low rows 0 to 14, and 27
	 * in the second, among the high rows 15 to 29.
	 */
	static final String PREDICT="x1,x2,x3,y\n2,5,5,?\n27,5,5,?\n";

	@Test
	public void modelValidationWritesOneRowPerFoldAndTheSummary() throws Exception
	{
		Runs.writeLearning("nomcv.csv",false);
		Runs.main("-LearningFile","nomcv.csv","-ModelValidation","-repeat","2","-fold","3");
		List<String> lines=Runs.read("OuterLoop_nomcv.csv");
		assertEquals("Accuracy,TP1,TP2,MeanTP,BrierScore",lines.get(0));
		// Two repeats of three folds give six rows, so header, six rows and the summary make 8
		// lines.
		assertEquals(8,lines.size());
		assertTrue(lines.get(7),lines.get(7).startsWith("Acc cv: "));
		// The summary starts with "Acc cv: ", which is 8 characters long, so the accuracy runs
		// from index 8 to the next space.
		double dAccuracy=Double.parseDouble(lines.get(7).substring(8,lines.get(7).indexOf(' ',8)));
		assertTrue(lines.get(7),dAccuracy>=90);
	}

	@Test
	public void predictionGivesEachRowItsClass() throws Exception
	{
		Runs.writeLearning("nompred.csv",false);
		Runs.write("p.csv",PREDICT);
		Runs.main("-LearningFile","nompred.csv","-PerformPrediction","p.csv");
		assertPredicted(Runs.read("Prediction_LearningFile_nompred.csv"));
	}

	/**
	 * Shared by the prediction tests because both runs use the same PREDICT rows.
	 */
	static void assertPredicted(List<String> lines)
	{
		// After Actual and Predicted comes one column per class label, in the order low, high.
		assertEquals("Actual,Predicted,low,high",lines.get(0));
		assertEquals(3,lines.size());
		assertTrue(lines.get(1),lines.get(1).startsWith("?,low,"));
		assertTrue(lines.get(2),lines.get(2).startsWith("?,high,"));
	}

	@Test
	public void consensualCFSSelectsTheDecidingAttributeOncePerInstance() throws Exception
	{
		Runs.writeLearning("nomcfs.csv",false);
		Runs.main("-LearningFile","nomcfs.csv","-ConsensualCFS");
		// The class labels are appended to the name with "____" between them.
		List<String> lines=Runs.read("CFSsubsetConsensualScores_nomcfs.csv____low____high.csv");
		assertEquals("SubsetNames, SelectedCounts, Merit, MeanMerit",lines.get(0));
		// The count 30 is the number of learning rows.
		assertTrue(lines.get(1),lines.get(1).startsWith("x1;,30,"));
	}

	@Test
	public void consensualCFSWithPredictionWritesBothFiles() throws Exception
	{
		Runs.writeLearning("nomcfspred.csv",false);
		Runs.write("p.csv",PREDICT);
		Runs.main("-LearningFile","nomcfspred.csv","-ConsensualCFS","-PerformPrediction","p.csv");
		// The prefix leaves out the label suffix, which Runs.read still matches because it
		// compares only the start of the name.
		assertTrue(Runs.read("CFSsubsetConsensualScores_nomcfspred.csv").get(1).startsWith("x1;,30,"));
		assertPredicted(Runs.read("Prediction_LearningFile_nomcfspred.csv"));
	}

	@Test
	public void predictionBeforeModelValidationKeepsBothJobs() throws Exception
	{
		Runs.writeLearning("nompredcv.csv",false);
		Runs.write("p.csv",PREDICT);
		Runs.main("-LearningFile","nompredcv.csv","-PerformPrediction","p.csv");
		List<String> linesFinalModel=Runs.read("Prediction_LearningFile_nompredcv.csv");
		// One repeat of three folds gives header, three rows and the summary: 5 lines.
		Runs.main("-LearningFile","nompredcv.csv","-repeat","1","-fold","3","-PerformPrediction","p.csv","-ModelValidation");
		assertEquals(5,Runs.read("OuterLoop_nompredcv.csv").size());
		// the models of the folds predict nothing: the file holds what the final model predicts
		assertEquals(linesFinalModel,Runs.read("Prediction_LearningFile_nompredcv.csv"));
	}
}
