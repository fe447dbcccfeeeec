/*
 * Learns a naive Bayes classifier from a CSV data set whose last column is the class, first
 * turning a numeric class into intervals. For a numeric class, every allowed set of class
 * thresholds is scored, either by bootstrap naive Bayes performance or by an entropy filter, and
 * the best set discretizes the class. Predictors are then discretized with the DiscretizeFayyad
 * filter and chosen by a leave-one-out consensus of CFS subsets. main parses options, loads data,
 * then runs consensus selection, final model building with optional prediction, and repeated
 * cross-validation, each writing CSV files. Static fields carry state between methods, so
 * cutPointsForSubset and ValidCutPointCombinations must run before any class search.
 */
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Random;
import java.util.StringTokenizer;

import weka.attributeSelection.CfsSubsetEval;
import weka.classifiers.Classifier;
import weka.classifiers.bayes.BayesNet;
import weka.classifiers.bayes.NaiveBayes;
import weka.classifiers.evaluation.NominalPrediction;
import weka.core.Attribute;
import weka.core.FastVector;
import weka.core.Instances;
import weka.core.converters.CSVLoader;
import weka.filters.Filter;
import weka.filters.unsupervised.attribute.Add;
import weka.filters.unsupervised.attribute.Remove;

/**
 * All state lives in static fields, so the methods pass results through them.
 * supervisedDiscretization refreshes listPredictorsDiscretization and m_Fayyad_entropy, which
 * ConsensualCFS and the class-discretization methods read right after it. listCutPoints collects
 * results across bootstrap rounds until InnerLoopModelBuilding averages them.
 */
public class MainProgram {

	//values modifiable by the user
	static int m_numClasses = 3;
	/**
	 * Zero means main derives it as the integer square root of the learning instance count; for
	 * example, 150 instances give 12. It is both the minimum interval size and the index spacing
	 * between chosen class cut points.
	 */
	static int iMinInstancesPerClass = 0;
	/**
	 * Read with CSVLoader whatever its extension, and also embedded in every output file name.
	 */
	static String sLearningFile = "ariRaw.arff";
	/**
	 * Loaded only when -PerformPrediction supplies it; its rows become the test set of the final
	 * model.
	 */
	static String sTopredictFile = ""; 
	
	/**
	 * Number of entries calculateAccuracyFold expects in each stored prediction array.
	 */
	private static int NumDimensions=4;
	/**
	 * Folds in each cross-validation repetition of OuterLoop.
	 */
	private static int m_NumFolds=5;
	/**
	 * Times OuterLoop repeats the whole cross-validation, each repetition with its own shuffle
	 * seed.
	 */
	private static int m_NumCV=10;
	/**
	 * Bootstrap rounds used to score every class cut-point combination in wrapper mode.
	 */
	private static int m_NumBootstrap=100;

	/**
	 * Set in main and overwritten by the class-discretization methods for the data they receive.
	 */
	private static int m_NumAtributes;
	private static int m_ClassIndex;
	
	/**
	 * Weight of the out-of-bag (test) bootstrap score; the resubstitution score gets the literal
	 * 0.368, so the two weights sum to one. Example: a mean test accuracy of 70 and a
	 * resubstitution accuracy of 90 give 0.632*70 + 0.368*90 = 77.36.
	 */
	private static double m_bootStrap_percentSplit=0.632;	
	/**
	 * calculateAccuracyFold reads its first iNumPredictions elements, each expected to be a
	 * NominalPrediction array of length NumDimensions.
	 */
	private static FastVector m_PredictionsAll;
	public static NominalPrediction[] m_Predictions;	// Stores the predictions for the current run.
	
	/**
	 * CutPointSet results for the class search. ClassDiscretization adds entries or updates them
	 * across bootstrap rounds, and InnerLoopModelBuilding resets the list before each search so
	 * folds do not mix.
	 */
	private static ArrayList listCutPoints;
	/**
	 * Entropy reported by the most recent supervisedDiscretization call; every reader gets
	 * whatever the last call left.
	 */
	private static double m_Fayyad_entropy=0;

	/**
	 * Already true, so -verbose changes nothing but the message it prints.
	 */
	static boolean vflag=true;
		
	/**
	 * Mode switches set by ParseArguments. ConsensualCFS runs from main only for a nominal class,
	 * and the filter switch wins over either wrapper criterion in InnerLoopModelBuilding.
	 */
	static boolean flagConsensualCFS=false;
	static boolean flagModelBuilding=false;
	static boolean flagModelValidation=false;
	static boolean flagPerformPrediction=false;
	static boolean flagFilterClassDiscretization=false;
	/**
	 * When false, wrapper mode ranks class cut-point sets by mean true-positive rate instead of
	 * accuracy.
	 */
	static boolean flagWrapperAccuracy=false;
	static boolean flagSetClassDiscretization=false;
	
	/**
	 * Comma-separated class thresholds. When set and the class is numeric, main discretizes the
	 * class with them at once, so the class is nominal afterwards and the automatic threshold
	 * search never runs.
	 */
	static String sExternalCutPoints="";
	/**
	 * Tag naming the discretization mode inside output file names.
	 */
	static String sFilter="";
	
	/**
	 * Candidate class thresholds from cutPointsForSubset, in ascending order; the combinations
	 * index into this array.
	 */
	static double[] m_CutPoints=null;
	/**
	 * Length of the last cutPointsForSubset result, written as a side effect of that call.
	 */
	static int iNumCutPoints=0;
	
	/**
	 * One list per kept predictor, each starting with the single cut-point set the filter chose.
	 * It is rebuilt on every supervisedDiscretization call and handed to each new
	 * SubsetConsensual.
	 */
	static ArrayList[] listPredictorsDiscretization;
	
	/**
	 * Every admissible list of class thresholds, built once by ValidCutPointCombinations and
	 * walked by both class-search methods.
	 */
	static ArrayList m_CutPointCombinations;
	
	/**
	 * ModelValidation compares its test set to this field by reference to decide whether to write
	 * the prediction file.
	 */
	static Instances dataSetToPredict=null;
	
	
	/**
	 * Runs the selected stages in a fixed order: load, optional external class thresholds,
	 * candidate threshold search, consensus selection, final model, then cross-validation. Any
	 * exception ends the remaining stages and prints its trace, and the closing message is still
	 * printed.
	 */
	public static void main(String[] args) {
		try
		{		
			System.out.println("Starting...");

			ParseArguments(args);			
			
			CSVLoader csvRead=new CSVLoader();	
			File fCargar=new File(sLearningFile);
			csvRead.setFile(fCargar);
			// The class is always taken to be the last column of the loaded file.
			Instances dataSet=csvRead.getDataSet();
			m_NumAtributes = dataSet.numAttributes();
			m_ClassIndex = m_NumAtributes-1;
			dataSet.setClassIndex(m_ClassIndex);
			// Integer square root; for example, 99 instances give 9.
			if(iMinInstancesPerClass==0)
				iMinInstancesPerClass=(int)Math.sqrt(dataSet.numInstances());
			
			
			// The prediction file should share the learning file's columns, since filters fitted
			// on the learning data are applied to it.
			if(flagPerformPrediction)
			{
				fCargar=new File(sTopredictFile);
				csvRead.setFile(fCargar);
				dataSetToPredict=csvRead.getDataSet();
			}
				
			if(!sExternalCutPoints.equals("") && dataSet.classAttribute().isNumeric())
			{
				// Each comma-separated piece becomes one threshold; a non-numeric piece throws
				// NumberFormatException and ends the run through the outer catch. Values should be
				// ascending, since DiscretizeFeature assigns intervals by walking them in order.
				String result[] = sExternalCutPoints.split(",");
				ArrayList arrCuts=new ArrayList();
				for (int x=0; x<result.length; x++) 
					arrCuts.add(new Double(result[x]));
				// DiscretizeFeature returns a new data set with the nominal class at the same
				// index, so the class index must be set again on it.
				TrainTestPair trainTest=DiscretizeFeature(new TrainTestPair(dataSet,null),arrCuts,m_ClassIndex);
				dataSet=trainTest.insTrain;
				dataSet.setClassIndex(m_ClassIndex);			
			}
			
			// discretize clas variable in case is continuous
			if(dataSet.classAttribute().isNumeric() && (flagModelBuilding || flagModelValidation || flagPerformPrediction))
			{
				listCutPoints=new ArrayList();
				// Sorting a copy keeps the original row order while giving cutPointsForSubset the
				// ascending class values it needs.
				Instances datasetSorted=new Instances(dataSet);
				datasetSorted.sort(m_ClassIndex);
				// For class values 1, 2, 2, 5 this yields cut points 1.5 and 3.5; the tied pair
				// adds none.
				m_CutPoints=cutPointsForSubset(datasetSorted, m_ClassIndex) ;
				
				m_CutPointCombinations=new ArrayList();
				// Needs m_CutPoints and iMinInstancesPerClass ready. The combinations feed every
				// later call of InnerLoopModelBuilding, including those made inside OuterLoop.
				ValidCutPointCombinations();	
			}
			
			if(dataSet.classAttribute().isNominal())
			{
				// The class labels in the file override any -NumClasses value.
				m_numClasses=dataSet.numClasses();
				
				if(flagConsensualCFS) //run consensus with all instances in data
				{
					if (vflag) System.out.println("Starting Consensual CFS of "+ sLearningFile);			
					// Runs on all instances with a fresh subset list; the returned data is
					// discarded, and the ranking file is the only result.
					ConsensualCFS(new TrainTestPair(dataSet,null),new ArrayList(),true);
					if (vflag) System.out.println("Consensual CFS of "+ sLearningFile +" finished");			
				}
			}		
				
		
			
			if(flagModelBuilding || flagPerformPrediction)  //build the model with all instances in data
			{
				if (vflag) System.out.println("Starting Model Building of "+ sLearningFile);			
				// File output is on here, so this call writes the class-discretization file and,
				// when asked, the prediction file.
				InnerLoopModelBuilding(new TrainTestPair(dataSet,dataSetToPredict),true);	// the data to predict goes as the test set of the final model
				if (vflag) System.out.println("Model Building of "+ sLearningFile +" finished");			
			}
	
			
			if(flagModelValidation)
			{
				if (vflag) System.out.println("Starting Model Validation of "+ sLearningFile);			
				// OuterLoop rebuilds the class discretization inside each training fold from the
				// still-numeric data.
				OuterLoop(dataSet);	
				if (vflag) System.out.println("Model validation of "+ sLearningFile +" finished");			
			}
	
		}
		catch (Exception e)
		{	
			e.printStackTrace();
		}
		
		System.out.println("Finished.");
	}
	
	
	/**
	 * Builds a BayesNet that uses the TAN local search and the SimpleEstimator with 0.5 as its -A
	 * value; the options after each "--" go to the search and the estimator respectively. A
	 * rejected option set is reported, and the classifier is returned with whatever options took
	 * effect.
	 */
	private static Classifier getTAN()
	{		
		 Classifier cls=new BayesNet();
		 String[] options = new String[11];
		 options[0] = "-D";                               
		 options[1] = "-Q";                               
		 options[2] = "weka.classifiers.bayes.net.search.local.TAN";
		 options[3] = "--";
		 options[4] = "-S";
		 options[5] = "-BAYES";
		 options[6] = "-E";
		 options[7] = "weka.classifiers.bayes.net.estimate.SimpleEstimator";
		 options[8] = "--";
		 options[9] = "-A";
		 options[10] = "0.5";	
		try{
			 cls.setOptions(options);
			}catch(Exception ex)
			{
				System.out.println("Exception on seting options: " + ex.getMessage());
			}
		return cls;		
	}
	private static Classifier getNaiveBayes()
	{		
		// Every model built and scored in this class is a NaiveBayes.
		return new NaiveBayes();
	}
	
	/**
	 * For each of the NumDimensions positions, counts how many of the first iNumPredictions stored
	 * prediction arrays have actual equal to predicted, then scales the count to a percentage.
	 * Example: 8 hits out of 10 give 80.0; zero predictions give NaN from 0/0.
	 */
	public static double[] calculateAccuracyFold(double[][] predictions, int iNumPredictions) 
	{
		double[] PctCorrectAcc=new double[NumDimensions] ;	
		
		for(int k=0;k<NumDimensions;k++)
		{
			PctCorrectAcc[k]=0;
		}	
		
		NominalPrediction[] arrPredictions=new NominalPrediction[NumDimensions];
	
		for(int i=0;i<iNumPredictions;i++)
		{
			arrPredictions= (NominalPrediction[])m_PredictionsAll.elementAt(i);
			for(int j=0;j<NumDimensions;j++)
				if(arrPredictions[j].actual()==arrPredictions[j].predicted())
					PctCorrectAcc[j]++;
		}		
		
		for(int k=0;k<NumDimensions;k++)
			PctCorrectAcc[k]=PctCorrectAcc[k]*100/(double)iNumPredictions;
		
	return PctCorrectAcc;		
	} 
	/**
	 * Sample standard deviation computed as (n*Σx² − (Σx)²) / (n(n−1)). Example: samples 2 and 4
	 * give (2*20 − 36)/2 = 2, whose root is about 1.414. With one sample both numerator and
	 * denominator are zero, and the result is NaN.
	 */
	public static double standardDeviation(double[] arrSamples, int iNumSamples)
	{
		double std1=0;
		double std2=0;
		for(int i=0;i<iNumSamples;i++)
		{
			std1=std1+arrSamples[i]*arrSamples[i];
			std2=std2+arrSamples[i];
		}	
		std1=std1*(double)iNumSamples;
		std2=std2*std2;		
		double denominator=(double)(iNumSamples*(iNumSamples-1));
		
		return Math.sqrt((std1-std2)/denominator);
	}
	
    // cut points are the midpoints between consecutive distinct values of the (sorted) attribute, rounded to two decimals
    protected static double [] cutPointsForSubset(Instances instances, int attIndex) {
    		// Expects instances sorted ascending on attIndex. Only strictly increasing neighbours
    		// produce a cut point, so runs of equal values yield none.
    		int numInstances = instances.numInstances();
    		// At most numInstances-1 cut points can arise, so this buffer is large enough.
    		double temp[]=new double[numInstances];
    		
    		// Reset so the static count reflects only this call.
    		iNumCutPoints=0;
    		
    		for(int iActualIns=0; iActualIns<numInstances-1;iActualIns++)
    		{
				if(instances.instance(iActualIns).value(attIndex) 
				    		   < instances.instance(iActualIns + 1).value(attIndex))		
    		   {
					double currentCutPoint=((instances.instance(iActualIns).value(attIndex) + instances.instance(iActualIns + 1).value(attIndex)) / 2);
					// Rounds to two decimals; for example, 2.0 and 2.125 average to 2.0625, and
					// rint(206.25)/100 gives 2.06.
					try{currentCutPoint=Math.rint(currentCutPoint*100)/(double)100;}catch(Exception e){e.printStackTrace();}
					
					temp[iNumCutPoints]= currentCutPoint;		    	          
				   iNumCutPoints++;
    		   }
			
    		}
    		
    		// Trims the buffer to the cut points actually found; a single instance or all-equal
    		// values give an empty array.
    		double[] arrCutPoints=new double[iNumCutPoints];
    		
    		for(int k=0;k<iNumCutPoints;k++)
    		{
    			arrCutPoints[k]=temp[k];
    		}
    		
    		return arrCutPoints;

    }

    // outer cross-validation loop of the program
    private static void OuterLoop(Instances dataSet)
	{
    	try
		{
		
    		// The file name records the learning file, mode tag, class count, minimum interval
    		// size, repetitions, folds and bootstrap rounds, so runs with different settings do
    		// not overwrite each other.
    		String sFichero="OuterLoop_" + sLearningFile + sFilter + "_"+ "NaiveBayes" +"_NumClasses" + m_numClasses +  "_MinInstClass" + iMinInstancesPerClass+ "_" +  m_NumCV +"CV" +  m_NumFolds +"_boots" + m_NumBootstrap +  ".csv";
    		File fichero=new File(sFichero);
    		// Any older result file of the same name is removed before writing.
    		if(fichero.exists())
    			fichero.delete();
    		
    		BufferedWriter bw=new BufferedWriter(new FileWriter(sFichero));
			
			String sTP="";
			for(int i=1;i<=m_numClasses;i++)
				sTP=sTP + ",TP" + i; 
			// The header has one TP column per class; for example, three classes give
			// Accuracy,TP1,TP2,TP3,MeanTP,BrierScore.
			bw.write("Accuracy" + sTP + ",MeanTP,BrierScore\n");
			
	 		double[] meanTPs=new double[m_numClasses];
			double[] meanPctCorrectCVs=new double[m_NumCV];
			double[] meanBrierScoreCVs=new double[m_NumCV];	
			double meanPctCorrect=0;
			double meanBrierScore=0;
			double meanPctCorrectA=0;
			double meanBrierScoreA=0;
			String sResults="";
			double meanTPsFold=0;
			
			
				for (int numCV = 0; numCV < m_NumCV; numCV++) 
				{
					System.out.println("Starting repeat " + numCV + " cv: " +  new Date());
					// The class index is reset each repetition because the inner steps take the
					// last column as the class.
					dataSet.setClassIndex(dataSet.numAttributes()-1);
					Instances runInstances = new Instances(dataSet);
		
					
				// Seeding with the repetition number gives each repetition a different but
				// reproducible shuffle.
				Random random = new Random(numCV);
				runInstances.randomize(random);
							
				for (int fold = 0; fold < m_NumFolds; fold++) 
				{
					System.out.println("Starting repeat:" + numCV + " fold " + fold + " cv: " +  new Date());
					
					//Build train and test datasets for actual fold
					Instances train = runInstances.trainCV(m_NumFolds, fold);
					// trainCV and testCV split the shuffled copy into complementary parts for this
					// fold.
					Instances test = runInstances.testCV(m_NumFolds, fold);
					
					train.setClassIndex(train.numAttributes()-1);
					test.setClassIndex(test.numAttributes()-1);
					
					// Discretization is learned on the training fold alone and applied to the test
					// fold. File output is off, so no prediction or ranking file is written here.
					TrainTestPair acTrainTest=InnerLoopModelBuilding(new TrainTestPair(train,test),false);
    				
					EvaluationBrier evalC=ModelValidation(acTrainTest.insTrain,acTrainTest.insTest);
	
					meanTPsFold=0;
					// Sums over the folds of this repetition; they are divided by m_NumFolds after
					// the fold loop.
					meanPctCorrect=meanPctCorrect+evalC.pctCorrect();
					meanBrierScore=meanBrierScore+evalC.BrierScore();
	
					sResults="";
					
					for(int i=0;i<m_numClasses;i++)
					{
						meanTPs[i]=meanTPs[i]+evalC.truePositiveRate(i);
						// Sum of per-class true-positive rates for this fold, averaged when the
						// row is written.
						meanTPsFold=meanTPsFold+evalC.truePositiveRate(i);
						sResults=sResults+ "," + evalC.truePositiveRate(i);
					}
																
					// write the result of this fold in the file
					bw.write(Math.rint(evalC.pctCorrect()*100)/(double)100 + sResults + "," + Math.rint(meanTPsFold*100)/(double)100/(double)m_numClasses + "," + evalC.BrierScore() +"\n");				
					
												
				}
				// Per-repetition means are kept for the standard deviations and added to the grand
				// totals before the sums restart at zero.
				meanPctCorrectCVs[numCV]=meanPctCorrect/(double)m_NumFolds;
				meanBrierScoreCVs[numCV]=meanBrierScore/(double)m_NumFolds;
				meanPctCorrectA=meanPctCorrectA+meanPctCorrect/(double)m_NumFolds;
				meanBrierScoreA=meanBrierScoreA+meanBrierScore/(double)m_NumFolds;
				meanPctCorrect=0;
				meanBrierScore=0;
			}
		
			// WRITE IN THE FILE THE TOTAL BRIER AND ACCURACY IN THE CV RUNS
			
			AttributeSelectionMerit attsel2=new AttributeSelectionMerit();
			CfsSubsetEval eval2=new CfsSubsetEval();
			BestFirstMulti search2=new BestFirstMulti() ;			
			attsel2.setEvaluator(eval2);
			attsel2.setSearch(search2); 
			attsel2.SelectAttributes(dataSet);
			double dMerit2=attsel2.m_bestMerit;
			int[] indicesFull2=attsel2.selectedAttributes();
			String sSelectedAtt="";
			for(int iAtt=0;iAtt < indicesFull2.length-1;iAtt++)
			{
				sSelectedAtt=sSelectedAtt + dataSet.attribute(indicesFull2[iAtt]).name() + ";";
			}	
			
			// Mean over repetitions, rounded to two decimals; the Brier mean is kept to four
			// decimals here and shown to three.
			meanPctCorrectA=Math.rint(meanPctCorrectA/(double)m_NumCV * 100) / (double)100;
			meanBrierScoreA=Math.rint(meanBrierScoreA/(double)m_NumCV * 10000) / (double)10000;
			double meanTPglobal=0;
			
			sResults="";
			for(int i=0;i<m_numClasses;i++)
			{
				// Each class TP sum covers every fold of every repetition; for example, 5 folds by
				// 10 repeats divide by 50, and the result is rounded to three decimals.
				meanTPs[i]=Math.rint(meanTPs[i]/(double)(m_NumFolds*m_NumCV) * 1000) / (double)1000;
				meanTPglobal=meanTPglobal+meanTPs[i];
				sResults=sResults + "; " + "TP" + i + ":" + meanTPs[i];
			}
		
			
			meanTPglobal=Math.rint(meanTPglobal/(double)m_numClasses * 1000) / (double)1000;
			
			// Spread of the per-repetition means, so a single repetition gives NaN.
			double sd=Math.rint(standardDeviation(meanPctCorrectCVs,m_NumCV) * 1000) / (double)1000;
			double sdBrier=Math.rint(standardDeviation(meanBrierScoreCVs,m_NumCV) * 1000) / (double)1000;
			
			System.out.println("Acc cv: " + meanPctCorrectA + " (" + sd + "); Brier score cv: " + Math.rint(meanBrierScoreA* 1000) / (double)1000 + " (" + sdBrier + "); " + sResults + "; MeanTPs:" + meanTPglobal);
			bw.write("Acc cv: " + meanPctCorrectA + " (" + sd + "); Brier score cv: " + Math.rint(meanBrierScoreA* 1000) / (double)1000 + " (" + sdBrier + "); " + sResults + "; MeanTPs:" + meanTPglobal);
			// Clears the per-class totals.
			for(int i=0;i<m_numClasses;i++)
				meanTPs[i]=0;
			bw.close();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
    
 	/**
 	 * For a numeric class, scores every cut-point combination and discretizes the class of both
 	 * sets with the winner; a nominal class is copied as is. The predictors are then discretized
 	 * by supervisedDiscretization, learned on the training set. Filter mode keeps the combination
 	 * with the lowest entropy per selected predictor, while wrapper mode keeps the highest .632
 	 * bootstrap accuracy or mean TP. With bOutputToFile and prediction on, the final model also
 	 * writes the prediction file.
 	 */
 	private static TrainTestPair InnerLoopModelBuilding(TrainTestPair acTrainTestPair, boolean bOutputToFile)
	{
		// Must end up non-null for a numeric class, so m_CutPointCombinations needs at least one
		// entry.
		CutPointSet cutBestCutpoint = null;
		double dMaxPerformance=0;
		
		TrainTestPair rtnTrainTestPair=null;
		if(acTrainTestPair.insTrain.classAttribute().isNumeric())	
		{
			//discretize the class by the best CP
			try
			{
				// A fresh list per call, so bootstrap sums from earlier folds or runs are not
				// averaged in.
				listCutPoints=new ArrayList();
				 
					String sFichero="ClassDiscretization_" + sLearningFile + sFilter + "_"+ "NaiveBayes" +"_NumClasses" + m_numClasses +  "_MinInstClass" + iMinInstancesPerClass+  "_boots" + m_NumBootstrap +  ".csv";
	    		
	    		// A writer on temp.csv is opened first; with file output it is closed and replaced
	    		// by the real result file, after the old copy of that file is deleted.
	    		File fichero=new File("temp.csv");
	    		
	    		BufferedWriter bw=new BufferedWriter(new FileWriter("temp.csv"));
	    		if(bOutputToFile)
	    		{
		    		bw.close();
		    		fichero=new File(sFichero);  //here delete all data in previous results
		    		if(fichero.exists())
		    			fichero.delete();	    		
		    		bw=new BufferedWriter(new FileWriter(sFichero));
	    		}
				// Filter mode fits no classifier; each combination is scored once on the whole
				// training set.
				if(flagFilterClassDiscretization)
				{
		    		String sCutPoints="";
					String sIns="";	
		    		String sFSS1="";
		    		String sFSS1Temp="";
		    		int iFSS1=0;
		    		int iNumFeatures=0;
		    		double dFSS1merit=0;
		    		
		    		double dMeanEntropy=0;
		    		
		    		if(bOutputToFile)
		    		{
			    		// The header has one column per class threshold; for example, three
			    		// classes give CutP1,CutP2.
			    		for(int i=1;i<= m_numClasses;i++)
			    		{
			    			if(i<m_numClasses)
			    				sCutPoints=sCutPoints + "CutP" + i + ",";
			    			
			    			sIns=sIns + "#Ins" + i + ",";
			    		}
			    		
			    		String sHeaders=sCutPoints + "TotalEntropyAfterCFS,MeanEntropyAfterCFS,FSSatributes1,#Selected1,FSSmerit1\n";
			    		bw.write(sHeaders);
		    		}
					
		    		// Fills listCutPoints with one CutPointSet per combination, each holding its
		    		// subset ranking and entropy.
		    		ClassDiscretizationFilter(acTrainTestPair,0,false);

		    		Iterator iterCutPoints =listCutPoints.iterator();
		    		while (iterCutPoints.hasNext())
					{
		    			sCutPoints="";
						CutPointSet cutpoint = (CutPointSet)iterCutPoints.next();
						
						ArrayList arrTempFSSlist=cutpoint.listFSS;
						
						// ConsensualCFS sorted this list in place, so the first entry is the
						// top-ranked subset.
						if(arrTempFSSlist.size() >0  )  //if there is one or more subsets in list
						{
							sFSS1=((SubsetConsensual)arrTempFSSlist.get(0)).getSubsetNames();
							iFSS1=((SubsetConsensual)arrTempFSSlist.get(0)).getSelectedCounts();
							dFSS1merit=((SubsetConsensual)arrTempFSSlist.get(0)).getMerit();
							
							sFSS1Temp=sFSS1;
							iNumFeatures=0;
							// Counts separators to get the number of selected predictors; for
							// example, "age;bmi;sex;" gives 3.
							while(sFSS1Temp.contains(";"))
							{
								sFSS1Temp=sFSS1Temp.replaceFirst(";", "");							
								iNumFeatures++;
							}
							
							// Entropy per selected predictor; with no predictor selected, the
							// division gives Infinity or NaN. When a set has no subset at all, the
							// previous set's value is reused.
							dMeanEntropy=(cutpoint.dFayyadEntropy)/iNumFeatures;
							 
						}
					
						for(int i=0;i<m_numClasses;i++)
						{
							if(i<m_numClasses-1)
								sCutPoints=sCutPoints + cutpoint.listPoints.get(i) + ",";
							
				
							sIns=sIns + Math.rint(cutpoint.arrClassPriors[i]*10)/(double)10 + ",";
						}
					
						if(bOutputToFile)
						{
							bw.write(sCutPoints + cutpoint.dFayyadEntropy + "," + dMeanEntropy + "," + sFSS1+ "," + iFSS1 + "," + dFSS1merit +"\n");
						}
							
						// The lowest entropy per predictor wins, ties keep the earlier set, and a
						// stored best of exactly zero is always replaced. Example: a value of 0.8
						// followed by 0.5 switches to the second set.
						if (cutBestCutpoint==null)
						{	
							 cutBestCutpoint=cutpoint;
							 dMaxPerformance=dMeanEntropy;
						}
						else
						{						
							if(dMaxPerformance > dMeanEntropy || dMaxPerformance ==0)
							{
								 cutBestCutpoint=cutpoint;
								 dMaxPerformance=dMeanEntropy;
							}							 
						}		
					 }
				}
				else
				{	
					// Wrapper mode: each round draws n row indices with replacement, seeded by the
					// round number so the rounds are reproducible.
					int n=acTrainTestPair.insTrain.numInstances();
					for(int boots=0;boots < m_NumBootstrap;boots++)
					{
						System.out.println("Bootstrapp number: " + boots + ", time: " + new Date());
						//Sampling with replacement strategy to build train and test datasets for actual bootstrap	
						int[] ind = new int[n];				
						Random randomBoot = new Random(boots);
						for(int i=0;i<n;i++)		    				
							ind[i] = randomBoot.nextInt(n);    		
						// Sorting lets one pass separate the drawn rows from the rows never drawn.
						Arrays.sort(ind);

						Instances bootsTrain=new Instances(acTrainTestPair.insTrain,0);
						Instances bootsTest=new Instances(acTrainTestPair.insTrain,0);
		    			
		    			// iActualShouldBe is the next row index not yet placed. Every drawn index
		    			// goes to bootsTrain with its duplicates, and every skipped index below a
		    			// drawn one goes to bootsTest. Example: n=5 and draws 0,0,2,2,4 give
		    			// training rows 0,0,2,2,4 and test rows 1,3. Rows above the largest draw
		    			// never reach bootsTest.
		    			int iActualShouldBe=0;
		    			int lastAdded=-1;
		    			
		    			for(int i=0;i<n;i++)
		    			{		    				
		    				if(ind[i]>iActualShouldBe)
		    				{
		    					for(;ind[i]>iActualShouldBe;iActualShouldBe++)
		    						bootsTest.add(acTrainTestPair.insTrain.instance(iActualShouldBe));
		    					if(ind[i]==iActualShouldBe)
		    					{
		    						bootsTrain.add(acTrainTestPair.insTrain.instance(ind[i]));		    						
		    						iActualShouldBe++;
		    					}
		    				}
		    				else 
		    				{
	    						bootsTrain.add(acTrainTestPair.insTrain.instance(ind[i]));
		    					// Advances only on a new index, so duplicates do not skip rows.
		    					if(i==0 || ind[i]>ind[i-1] )
		    						iActualShouldBe++;
		    				}
		    			}
		    			
		    			// Adds this round's test and resubstitution scores to the CutPointSet of
		    			// each combination.
		    			ClassDiscretization(new TrainTestPair(bootsTrain,bootsTest),boots,bOutputToFile);
		    			
		    			
		    			System.gc();
					}
				
			
				String sCutPoints="";
				String sIns="";	
				String sTP="";
				String sROC="";
				String sFmeasure="";
				String sRecall="";
				String sPrecision="";
				
				if(bOutputToFile)
				{
					for(int i=1;i<= m_numClasses;i++)
					{
						if(i<m_numClasses)
							sCutPoints=sCutPoints + "CutP" + i + ",";
						
						sIns=sIns + "#Ins" + i + ",";
							
						sTP=sTP + ",TP" + i;
						sROC=sROC + ",ROC" + i;
						sFmeasure=sFmeasure + ",F" + i + "measure" + i ;
						sRecall=sRecall + ",Recall" + i;
						sPrecision=sPrecision + ",Prec" + i + "ision" + i;					
					}	
				
					
					String sHeaders=sCutPoints + sIns +  "DiscretAllVarsTotalEntropy" + sTP + ",MeanTP,#Eval,Accuracy,Brier" + sROC +  ",MeanRoc" + sFmeasure +  ",MeanFmeasure" + sRecall +  ",MeanRecall" + sPrecision +  ",MeanPrecision,RootMeanSquareError,RelativeAbsoluteError,RootMeanPriorSquaredError,RootRelativeSquaredError,KBRelatieveInformation,KBInformation,KBMeanInformation,Kappa,FSSatributes1,#Selected1,FSSmerit1,FSSatributes2,#Selected2,FSSmerit2";					
					bw.write(sHeaders + "\n");
				}
				
				// Turns each set's bootstrap sums into the .632 estimate: the mean out-of-bag
				// score times 0.632 plus the mean resubstitution score times 0.368. The fields are
				// overwritten in place, so this pass must run only once per filled list.
				Iterator iterCutPoints =listCutPoints.iterator();
				double dMeanTP=0;
				double dMeanROC=0;
				double dMeanFmeasure=0;
				double dMeanRecall=0;
				double dMeanPrecision=0;
				while (iterCutPoints.hasNext())		// For every cut point configuration in the list
				{					
					CutPointSet cutpoint = (CutPointSet)iterCutPoints.next();
					// We calculate the final value as weighted semisum of resubstitution and test performances with bootstrap sampling
					cutpoint.dAccuracyE0=cutpoint.dAccuracyE0*m_bootStrap_percentSplit/(double)cutpoint.iNumPerformances;		// CUT POINT PERFORMANCE BECOMES THE AVERAGED PERFORMANCE WITH TRAINING AND TEST SETS
					cutpoint.dAccuracyER=cutpoint.dAccuracyER*0.368/(double)cutpoint.iNumPerformances;
		
					cutpoint.dBrierScoreE0=cutpoint.dBrierScoreE0*m_bootStrap_percentSplit/(double)cutpoint.iNumPerformances;	
					cutpoint.dBrierScoreER=cutpoint.dBrierScoreER*0.368/(double)cutpoint.iNumPerformances;	
					
					if(bOutputToFile)
					{
						// The remaining error and information measures are averaged only when they
						// will be written.
						cutpoint.dRootMeanSquareErrorE0=cutpoint.dRootMeanSquareErrorE0*m_bootStrap_percentSplit/(double)cutpoint.iNumPerformances;
						cutpoint.dRootMeanSquareErrorER=cutpoint.dRootMeanSquareErrorER*0.368/(double)cutpoint.iNumPerformances;
						cutpoint.dRelativeAbsoluteErrorE0=cutpoint.dRelativeAbsoluteErrorE0*m_bootStrap_percentSplit/(double)cutpoint.iNumPerformances;
						cutpoint.dRelativeAbsoluteErrorER=cutpoint.dRelativeAbsoluteErrorER*0.368/(double)cutpoint.iNumPerformances;
						cutpoint.dRootMeanPriorSquaredErrorE0=cutpoint.dRootMeanPriorSquaredErrorE0*m_bootStrap_percentSplit/(double)cutpoint.iNumPerformances;
						cutpoint.dRootMeanPriorSquaredErrorER=cutpoint.dRootMeanPriorSquaredErrorER*0.368/(double)cutpoint.iNumPerformances;
						cutpoint.dRootRelativeSquaredErrorE0=cutpoint.dRootRelativeSquaredErrorE0*m_bootStrap_percentSplit/(double)cutpoint.iNumPerformances;
						cutpoint.dRootRelativeSquaredErrorER=cutpoint.dRootRelativeSquaredErrorER*0.368/(double)cutpoint.iNumPerformances;
						cutpoint.dKBRelatieveInformationE0=cutpoint.dKBRelatieveInformationE0*m_bootStrap_percentSplit/(double)cutpoint.iNumPerformances;
						cutpoint.dKBRelatieveInformationER=cutpoint.dKBRelatieveInformationER*0.368/(double)cutpoint.iNumPerformances;
						cutpoint.dKBInformationE0=cutpoint.dKBInformationE0*m_bootStrap_percentSplit/(double)cutpoint.iNumPerformances;
						cutpoint.dKBInformationER=cutpoint.dKBInformationER*0.368/(double)cutpoint.iNumPerformances;
						cutpoint.dKBMeanInformationE0=cutpoint.dKBMeanInformationE0*m_bootStrap_percentSplit/(double)cutpoint.iNumPerformances;
						cutpoint.dKBMeanInformationER=cutpoint.dKBMeanInformationER*0.368/(double)cutpoint.iNumPerformances;
						cutpoint.dKappaE0=cutpoint.dKappaE0*m_bootStrap_percentSplit/(double)cutpoint.iNumPerformances;
						cutpoint.dKappaER=cutpoint.dKappaER*0.368/(double)cutpoint.iNumPerformances;
					}
					
					for(int i=0;i<m_numClasses;i++)
					{
						cutpoint.dTPE0[i]=cutpoint.dTPE0[i]*m_bootStrap_percentSplit/(double)cutpoint.iNumPerformances;
						cutpoint.dTPER[i]=cutpoint.dTPER[i]*0.368/(double)cutpoint.iNumPerformances;		
						
						//ROC is averaged only over the evaluations where it was positive
						if(bOutputToFile)
						{
							// Divides by the rounds with a positive AUC rather than by
							// iNumPerformances; a class with no such round reports 0.
							if(cutpoint.iNumRocE0[i]>0)
								cutpoint.dROCE0[i]=cutpoint.dROCE0[i]*m_bootStrap_percentSplit/(double)cutpoint.iNumRocE0[i];
							else
								cutpoint.dROCE0[i]=0;
							
							if(cutpoint.iNumRocER[i]>0)
								cutpoint.dROCER[i]=cutpoint.dROCER[i]*0.368/(double)cutpoint.iNumRocER[i];
							else
								cutpoint.dROCER[i]=0;
							
							cutpoint.dFmeasureE0[i]=cutpoint.dFmeasureE0[i]*m_bootStrap_percentSplit/(double)cutpoint.iNumPerformances;
							cutpoint.dFmeasureER[i]=cutpoint.dFmeasureER[i]*0.368/(double)cutpoint.iNumPerformances;
							
							cutpoint.dRecallE0[i]=cutpoint.dRecallE0[i]*m_bootStrap_percentSplit/(double)cutpoint.iNumPerformances;
							cutpoint.dRecallER[i]=cutpoint.dRecallER[i]*0.368/(double)cutpoint.iNumPerformances;
							
							cutpoint.dPrecisionE0[i]=cutpoint.dPrecisionE0[i]*m_bootStrap_percentSplit/(double)cutpoint.iNumPerformances;
							cutpoint.dPrecisionER[i]=cutpoint.dPrecisionER[i]*0.368/(double)cutpoint.iNumPerformances;
							
							dMeanROC=dMeanROC + cutpoint.dROCE0[i] + cutpoint.dROCER[i];
						    
						    
						    dMeanFmeasure=dMeanFmeasure + cutpoint.dFmeasureE0[i] + cutpoint.dFmeasureER[i];
						    dMeanRecall=dMeanRecall + cutpoint.dRecallE0[i] + cutpoint.dRecallER[i];
						    dMeanPrecision=dMeanPrecision + cutpoint.dPrecisionE0[i] + cutpoint.dPrecisionER[i];
						}								
					    
					    // Sums the combined TP of every class; the sum is divided by the class
					    // count below, so 0.9, 0.6 and 0.3 give 0.6.
					    dMeanTP=dMeanTP + cutpoint.dTPE0[i] + cutpoint.dTPER[i] ;	
					}
					
					dMeanTP=dMeanTP/(double)m_numClasses;
					dMeanROC=dMeanROC/(double)m_numClasses;
					
					dMeanFmeasure=dMeanFmeasure/(double)m_numClasses;
					dMeanRecall=dMeanRecall/(double)m_numClasses;
					dMeanPrecision=dMeanPrecision/(double)m_numClasses;
					
					// Orders the subset ranking by SubsetConsensual's own comparison so that the
					// first two entries can be written.
					Collections.sort(cutpoint.listFSS);
														
					//write bootstrap result for each cutpoint
					
					String sFSS1="-";
					String sFSS2="-";
					int iFSS1=0;
					int iFSS2=0;
					double dFSS1merit=0;
					double dFSS2merit=0;

					ArrayList arrTempFSSlist=cutpoint.listFSS;
					
					if(arrTempFSSlist.size() >0  )  //if there is one or more subsets in list
					{
						sFSS1=((SubsetConsensual)arrTempFSSlist.get(0)).getSubsetNames();
						iFSS1=((SubsetConsensual)arrTempFSSlist.get(0)).getSelectedCounts();
						dFSS1merit=((SubsetConsensual)arrTempFSSlist.get(0)).getMerit();
					}
						
					if(arrTempFSSlist.size() >1  ) //if there is more than one set in list
					{
						sFSS2=((SubsetConsensual)arrTempFSSlist.get(1)).getSubsetNames();
						iFSS2=((SubsetConsensual)arrTempFSSlist.get(1)).getSelectedCounts();
						dFSS2merit=((SubsetConsensual)arrTempFSSlist.get(1)).getMerit();
					}
					
					// The wrapper choice keeps the largest score, accuracy or mean TP according to
					// flagWrapperAccuracy; ties keep the earlier set.
					if (cutBestCutpoint==null)
					{	
						 cutBestCutpoint=cutpoint;
						 if(flagWrapperAccuracy)
						 	dMaxPerformance=cutpoint.dAccuracyE0+cutpoint.dAccuracyER;
						 else
							dMaxPerformance=dMeanTP;
					}
					else
					{						
						if(flagWrapperAccuracy)
						{
							if(dMaxPerformance < (cutpoint.dAccuracyE0+cutpoint.dAccuracyER))
							{
								 cutBestCutpoint=cutpoint;
								 dMaxPerformance=cutpoint.dAccuracyE0+cutpoint.dAccuracyER;
							}
						}
						else
						{							
							if(dMaxPerformance < dMeanTP)
							{
								 cutBestCutpoint=cutpoint;
								 dMaxPerformance=dMeanTP;
							}
						}								
					}					
					
					if(bOutputToFile)
					{
						for(int i=0;i<m_numClasses;i++)
			        	{
			        		// Priors and entropy were summed per round and are averaged here only
			        		// for the file row.
			        		cutpoint.arrClassPriors[i]=cutpoint.arrClassPriors[i]/(double)cutpoint.iNumPerformances;
			        	}
					
						cutpoint.dFayyadEntropy=cutpoint.dFayyadEntropy/(double)cutpoint.iNumPerformances;
					
						sCutPoints="";
						sIns="";	
						sTP="";
						sROC="";
						sFmeasure="";
						sRecall="";
						sPrecision="";
					
						for(int i=0;i<m_numClasses;i++)
						{
							if(i<m_numClasses-1)
								sCutPoints=sCutPoints + cutpoint.listPoints.get(i) + ",";
							
						
							sIns=sIns + Math.rint(cutpoint.arrClassPriors[i]*10)/(double)10 + ",";
							
							sTP=sTP + "," + Math.rint((cutpoint.dTPE0[i] + cutpoint.dTPER[i])*100)/(double)100 ;
							sROC=sROC + "," + Math.rint((cutpoint.dROCE0[i] + cutpoint.dROCER[i])*100)/(double)100 ;
							sFmeasure=sFmeasure + "," + Math.rint((cutpoint.dFmeasureE0[i] + cutpoint.dFmeasureER[i])*100)/(double)100 ;
							sRecall=sRecall + "," + Math.rint((cutpoint.dRecallE0[i] + cutpoint.dRecallER[i])*100)/(double)100 ;
							sPrecision=sPrecision + "," + Math.rint((cutpoint.dPrecisionE0[i] + cutpoint.dPrecisionER[i])*100)/(double)100 ;
						}
					
						// One row per set: thresholds, mean priors, entropy, per-class and mean
						// scores, evaluation count, then the top two consensus subsets, with '-'
						// when fewer exist.
						String sResults=sCutPoints + sIns +  Math.rint(cutpoint.dFayyadEntropy*1000)/(double)1000 + 
							sTP + "," + Math.rint(dMeanTP*100)/(double)100 + "," + cutpoint.iNumPerformances + 
							"," + Math.rint((cutpoint.dAccuracyE0+cutpoint.dAccuracyER)*100)/(double)100 + 
							"," + Math.rint((cutpoint.dBrierScoreE0+cutpoint.dBrierScoreER)*1000)/(double)1000 + 
							sROC + "," + Math.rint(dMeanROC*100)/(double)100 + 
							sFmeasure + "," + Math.rint(dMeanFmeasure*100)/(double)100 + 
							sRecall + "," + Math.rint(dMeanRecall*100)/(double)100 + 
							sPrecision + "," + Math.rint(dMeanPrecision*100)/(double)100 + 
							"," +  Math.rint((cutpoint.dRootMeanSquareErrorE0+cutpoint.dRootMeanSquareErrorER)*100)/(double)100 + 
							"," + Math.rint((cutpoint.dRelativeAbsoluteErrorE0+cutpoint.dRelativeAbsoluteErrorER)*100)/(double)100 + 
							"," + Math.rint((cutpoint.dRootMeanPriorSquaredErrorE0+cutpoint.dRootMeanPriorSquaredErrorER)*100)/(double)100 + 
							"," + Math.rint((cutpoint.dRootRelativeSquaredErrorE0+cutpoint.dRootRelativeSquaredErrorER)*100)/(double)100 +  
							"," + Math.rint((cutpoint.dKBRelatieveInformationE0+cutpoint.dKBRelatieveInformationER)*100)/(double)100 + 
							"," + Math.rint((cutpoint.dKBInformationE0+cutpoint.dKBInformationER)*100)/(double)100 + 
							"," + Math.rint((cutpoint.dKBMeanInformationE0+cutpoint.dKBMeanInformationER)*100)/(double)100 +  
							"," + Math.rint((cutpoint.dKappaE0+cutpoint.dKappaER)*100)/(double)100  +  
							"," + sFSS1 + "," + iFSS1 + "," + Math.rint(dFSS1merit*1000)/(double)1000 +  
							"," + sFSS2 + "," + iFSS2 + "," + Math.rint(dFSS2merit*1000)/(double)1000;
				
			    			bw.write(sResults + "\n");
					}
					
			    	// The means restart for the next set.
			    	dMeanTP=0;
			    	dMeanROC=0;
			    	
				    dMeanFmeasure=0;
				    dMeanRecall=0;
				    dMeanPrecision=0;
				}
			}
			
			if(bOutputToFile)
	    		bw.close();	
			
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		
		// Copies are made so the filters below do not alter the caller's data sets; a missing test
		// set stays null.
		Instances insTestP=null;
		if(acTrainTestPair.insTest!=null)
			insTestP=new Instances(acTrainTestPair.insTest);
					
		
		// The class is the last attribute, so the winning thresholds are applied there in both
		// sets.
		rtnTrainTestPair=DiscretizeFeature(new TrainTestPair(new Instances(acTrainTestPair.insTrain),insTestP),cutBestCutpoint.listPoints,acTrainTestPair.insTrain.numAttributes()-1);
		
		}
		else//the class variable is not continuous. Just copy data
		{
			Instances insTestP=null;
			if(acTrainTestPair.insTest!=null)
				insTestP=new Instances(acTrainTestPair.insTest);			
				
			// Nominal class: plain copies only.
			rtnTrainTestPair=new TrainTestPair(new Instances(acTrainTestPair.insTrain),insTestP);	
		}
		
		// Predictor discretization is fitted on the training set and applied unchanged to the test
		// set.
		rtnTrainTestPair=supervisedDiscretization(rtnTrainTestPair);
		
		// Only the top-level call with file output writes predictions. dataSetToPredict is
		// repointed to the discretized test set so that ModelValidation recognises it by
		// reference.
		if (flagPerformPrediction && bOutputToFile)
		{
			// build training and predict prediction set
			dataSetToPredict=rtnTrainTestPair.insTest;
			ModelValidation(rtnTrainTestPair.insTrain,dataSetToPredict);
		}
		
		return rtnTrainTestPair;	//return the trainTesPair with discretized inputs and discretized output
	}
 	
 	/**
 	 * Enumerates class threshold sets for m_numClasses-1 cuts. The first cut starts at index
 	 * iMinInstancesPerClass-1, so at least that many rows fall below it.
 	 */
 	private static void ValidCutPointCombinations()
 	{
 		RecursiveValidCutPointCombinations(m_numClasses-1,iMinInstancesPerClass-1,new ArrayList());
 	}
 	
 	/**
 	 * Chooses one index per level, from actualCutIndex up to the array length minus
 	 * iMinInstancesPerClass times the cuts left, and starts the next level iMinInstancesPerClass
 	 * further on; the last level records the list. Every cut lies between distinct values, so each
 	 * interval keeps at least iMinInstancesPerClass rows. Example: 10 cut points, a minimum of 3
 	 * and two cuts give (2,5),(2,6),(2,7),(3,6),(3,7),(4,7). The parameter shadows the static
 	 * listCutPoints.
 	 */
 	private static void RecursiveValidCutPointCombinations(int iNumCuts, int actualCutIndex, ArrayList listCutPoints)
 	{
 		if(iNumCuts>0)
 		{
 			for (int iMaxI=m_CutPoints.length-iMinInstancesPerClass*iNumCuts;actualCutIndex<=iMaxI;actualCutIndex++)
 			{
 				// A copy per branch keeps sibling choices from sharing one list.
 				ArrayList listCutPointsTemp=new ArrayList(listCutPoints);
 				listCutPointsTemp.add(new Double(m_CutPoints[actualCutIndex]));
 				// iNumCuts equal to 1 means this index was the final cut.
 				if(iNumCuts==1)
 					m_CutPointCombinations.add(new CutPointSetPredictor(listCutPointsTemp));
 				RecursiveValidCutPointCombinations(iNumCuts-1,actualCutIndex+iMinInstancesPerClass,listCutPointsTemp);
 			}
 		}
 	}

	/**
	 * Fits NaiveBayes on train and scores it on test with EvaluationBrier. Fit or scoring failures
	 * are printed, and the possibly partial evaluation is still returned.
	 */
	private static EvaluationBrier ModelValidation(Instances train, Instances test)
	{
		EvaluationBrier evalC=null;
		
 		try
		{
			TrainTestPair classDisTrain=new TrainTestPair(train,test);	

			Classifier cls = getNaiveBayes();
			// The class is taken as the last column.
			classDisTrain.insTrain.setClassIndex(classDisTrain.insTrain.numAttributes()-1);
			try {
				cls.buildClassifier(classDisTrain.insTrain);
			} catch (Exception e){ 
				System.out.println("Error in model validation");e.printStackTrace();}
		
			evalC = new EvaluationBrier(classDisTrain.insTrain);
			try {
				evalC.evaluateModel(cls, classDisTrain.insTest);
			} catch (Exception e){ 
				System.out.println("Error evaluating in model validation: ");e.printStackTrace();}
			
			// A reference comparison: true only for the set that InnerLoopModelBuilding stored
			// just before calling.
			if(flagPerformPrediction && test==dataSetToPredict)	// only the final model writes the predictions
			{
   	   			String sFichero="Prediction_" + "LearningFile_" + sLearningFile + "_" + "FileToPredict_" + sTopredictFile + "_NaiveBayes.csv";

				File fichero=new File(sFichero);  
    			if(fichero.exists())
    				fichero.delete();
				BufferedWriter bw=new BufferedWriter(new FileWriter(sFichero));  
				
				 FastVector actualPredictions=evalC.predictions();
				 
				 
				// The header lists Actual, Predicted and one probability column per class label.
				String sClassValues = "";
				Attribute classAtt=dataSetToPredict.classAttribute();
				for(int i=0;i<classAtt.numValues();i++)
					sClassValues=sClassValues + "," + classAtt.value(i);
	    			
				bw.write(	"Actual,Predicted" +
						sClassValues +
						 "\n");
				NominalPrediction actualPrediction=null;				 
				String sPredictionDistribution = "";
				 String realRec="?";

				 for (int i=0;i<actualPredictions.size(); i++)
				 {						 		 
					 actualPrediction=(NominalPrediction)actualPredictions.elementAt(i);
						
					 double[] arrPredicDist=actualPrediction.distribution();
					 
					 for (int j=0;j<arrPredicDist.length; j++)
					 {
						 // Probabilities are rounded to four decimals.
						 sPredictionDistribution=sPredictionDistribution + "," + Math.rint(arrPredicDist[j]*10000)/(double)10000 ;
					 }

					 // A row with an unknown class, as in a prediction file, keeps the realRec
					 // from before, which starts as "?".
					 if (!Double.isNaN(actualPrediction.actual()))
					 {
						 // Actual and predicted values are class label indices, turned back into
						 // label text.
						 realRec=classAtt.value((int)actualPrediction.actual());
					 }
				 		 
					 bw.write(realRec +
						 		"," + classAtt.value((int)actualPrediction.predicted()) + 
						 		sPredictionDistribution + 
						 		"\n");
					 
					 sPredictionDistribution="";
				 }
			bw.close();
		}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}	
		return(evalC);
	}
	
		
	//consensual feature selection and discretization
    private static TrainTestPair ConsensualCFS(TrainTestPair datasetPair,ArrayList listSubsets, boolean bOutputToFile)
    {
    	// Leave-one-out consensus: for each row, the other n-1 rows are discretized and passed to
    	// CFS with best-first search, and identical subsets are merged in listSubsets with a count
    	// and a summed merit. The top subset then filters both sets, and its most chosen predictor
    	// cut points are applied. Each call costs n discretizations and searches, and wrapper mode
    	// repeats it for every combination in every bootstrap round.
    	int numInstances=datasetPair.insTrain.numInstances();
    
    	datasetPair.insTrain.setClassIndex(datasetPair.insTrain.numAttributes()-1);
    	
	    Instances fssInstances = new Instances(datasetPair.insTrain);	
	    
	    AttributeSelectionMerit attsel2=new AttributeSelectionMerit();
		CfsSubsetEval eval2=new CfsSubsetEval();
		BestFirstMulti search2=new BestFirstMulti() ;
			
		attsel2.setEvaluator(eval2);
		attsel2.setSearch(search2); 
		
		String sSelectedAtt="";	
		
		double dMerit2=0;
		
		Remove removeData=new Remove();
		int[] indicesFull2=null;
		
		Instances fssInstancesTest=null;
		
	    for(int iActualIns=0;iActualIns<numInstances;iActualIns++)
	    {
	    	// leave-one-out: feature subset selection without the actual instance
	    	fssInstances = new Instances(datasetPair.insTrain);
	    	// Deleting by position works because a fresh copy is made on each pass.
	    	fssInstances.delete(iActualIns);
	    	
	    	fssInstances.setClassIndex (fssInstances.numAttributes() - 1);
	    	
	    	// Also refreshes listPredictorsDiscretization and m_Fayyad_entropy for this reduced
	    	// set.
	    	TrainTestPair fssInstancesPair=supervisedDiscretization(new TrainTestPair(new Instances(fssInstances),null));
	    	fssInstances=fssInstancesPair.insTrain; 	    	
	       	fssInstances.setClassIndex (fssInstances.numAttributes() - 1);
	  
		   // Skips the search when only the class survived discretization.
		   if(fssInstances.numAttributes()>1)
	       {
	    	   try {

		       attsel2.SelectAttributes(fssInstances);
		       dMerit2=attsel2.m_bestMerit;
		       indicesFull2=attsel2.selectedAttributes();
		       
		       sSelectedAtt="";		     
		       for(int iAtt=0;iAtt < indicesFull2.length-1;iAtt++)// the last selected index is the class
		       {
		    	   sSelectedAtt=sSelectedAtt + fssInstances.attribute(indicesFull2[iAtt]).name() + ";";
		       }	       
	       
		       // Starts with count 1 and this run's merit; equality with stored entries is decided
		       // by SubsetConsensual.
		       SubsetConsensual actualSubsetConsensual=new SubsetConsensual(sSelectedAtt,indicesFull2,1,dMerit2,listPredictorsDiscretization);
		       if(listSubsets.contains(actualSubsetConsensual))
		       {
	        		SubsetConsensual actualizeSubsetConsensual=(SubsetConsensual)listSubsets.get(listSubsets.indexOf(actualSubsetConsensual));
	        		// A repeat of a known subset raises its count and adds its merit, so the
	        		// file's MeanMerit is merit divided by count.
	        		actualizeSubsetConsensual.setSelectedCounts(actualizeSubsetConsensual.getSelectedCounts()+1);
	        		actualizeSubsetConsensual.setMerit(actualizeSubsetConsensual.getMerit() + actualSubsetConsensual.getMerit());
	        		
	        		// For each selected predictor, the newly found cut-point set either raises the
	        		// matching stored set's countSelected or is appended as a new alternative.
	        		for(int i=0;i<indicesFull2.length-1;i++)
	        		{
	        			if(actualizeSubsetConsensual.arrDiscretizationPoints[i].contains(actualSubsetConsensual.arrDiscretizationPoints[i].get(0))) //the first is the unique cutpoint
	        			{
	        				((CutPointSetPredictor)actualizeSubsetConsensual.arrDiscretizationPoints[i].get(actualizeSubsetConsensual.arrDiscretizationPoints[i].indexOf(actualSubsetConsensual.arrDiscretizationPoints[i].get(0)))).countSelected++; 
	        			}
	        			else
	        			{
	        				actualizeSubsetConsensual.arrDiscretizationPoints[i].add(actualSubsetConsensual.arrDiscretizationPoints[i].get(0));
	        			}
	        		}
		       }
		       else	       
	        		listSubsets.add(actualSubsetConsensual);
	    	   } catch (Exception ex){ ex.printStackTrace();}
	       }
	    }
		    
	// The order follows SubsetConsensual's comparison, and the first entry is taken as best.
	Collections.sort(listSubsets);
	
	SubsetConsensual bestSubsetConsensual=null;	
	try
	{										
		if(bOutputToFile)
		{
			String sClassValues = "";
			// Class labels are joined into the file name, so different class discretizations write
			// separate files.
			Enumeration enumClassValues= datasetPair.insTrain.classAttribute().enumerateValues();
			while(enumClassValues.hasMoreElements())
				sClassValues=sClassValues + "____" + enumClassValues.nextElement();
			
			String sFichero="CFSsubsetConsensualScores_" + sLearningFile + sClassValues + ".csv";
			File fichero=new File(sFichero);  //write here all FSS. Order by merit
			if(fichero.exists())
				fichero.delete();
			
			BufferedWriter bw=new BufferedWriter(new FileWriter(sFichero));
			bw.write("SubsetNames, SelectedCounts, Merit, MeanMerit\n");
			
			Iterator iter = listSubsets.iterator();
			while (iter.hasNext())
			{					
				SubsetConsensual recordSubsetConsensual =(SubsetConsensual) iter.next();
				
				// MeanMerit example: two selections with merits 0.4 and 0.5 store 0.9 and write
				// 0.45.
				bw.write(recordSubsetConsensual.getSubsetNames() + ","+ recordSubsetConsensual.getSelectedCounts() + "," + recordSubsetConsensual.getMerit() + "," + recordSubsetConsensual.getMerit()/(double) recordSubsetConsensual.getSelectedCounts() + "\n");
			}
			bw.close();
		}
	
	boolean bSetFound=false;
	try
	{
		// get(0) throws on an empty list, which marks that no subset was found.
		bestSubsetConsensual=(SubsetConsensual)listSubsets.get(0);
		bSetFound=true;
	}
	catch(Exception e)
	{
		bSetFound=false;		
	}
	
	if(bSetFound)
	{
		// Indices of the subset's named predictors plus the class, looked up in the undiscretized
		// training set.
		removeData.setAttributeIndicesArray(FindSubsetIndex(bestSubsetConsensual.getSubsetNames(),datasetPair.insTrain));
	}
	else
	{
		int[] arrFeature={datasetPair.insTrain.numAttributes()-1};
		removeData.setAttributeIndicesArray(arrFeature); //keep only the class attribute as default
	}
	// The inverted selection keeps the listed columns and removes all others.
	removeData.setInvertSelection(true); 		   	
	removeData.setInputFormat(datasetPair.insTrain); 		   	
	fssInstances = Filter.useFilter(datasetPair.insTrain,removeData);
	
	
	// The same Remove format is applied to the test set so the columns stay aligned.
	if(datasetPair.insTest!=null)
		fssInstancesTest = Filter.useFilter(datasetPair.insTest,removeData);
		
	 
	}
	catch(Exception ex)
	{}
	
	// With no subset found, bestSubsetConsensual is null and the data is returned without
	// predictor discretization.
	return PerformPredictorsBestDiscretization(new TrainTestPair(fssInstances,fssInstancesTest), bestSubsetConsensual);
		
   }
	
    /**
     * Discretizes column i of the reduced data with the first cut-point set for position i after
     * sorting. The order of arrDiscretizationPoints must therefore match the kept predictor
     * columns, which Remove leaves in their original order.
     */
    private static TrainTestPair PerformPredictorsBestDiscretization(TrainTestPair trainTestPair,SubsetConsensual bestSubsetConsensual)
    {
    	if(bestSubsetConsensual!=null)
		{
	    	for(int i=0;i<bestSubsetConsensual.arrDiscretizationPoints.length;i++)
	    	{	    		
	    		// Sorting uses CutPointSetPredictor's comparison, and its first entry is applied.
	    		Collections.sort(bestSubsetConsensual.arrDiscretizationPoints[i]);
	    		CutPointSetPredictor bestCutPoints=(CutPointSetPredictor)bestSubsetConsensual.arrDiscretizationPoints[i].get(0);
	    		trainTestPair=DiscretizeFeature(trainTestPair,bestCutPoints.listPoints,i); // a feature i is discretized
	    	}
	    	return trainTestPair;
		}
    	else
    	{
    		return trainTestPair;
    	}
    }

    // adds a nominal copy of the attribute right after it, fills it from the cut points and removes the original attribute
    private static TrainTestPair DiscretizeFeature(TrainTestPair trainTestPair,ArrayList listPoints,int iAttributeIndex) 
    {
    	// The labels follow the thresholds, which must be ascending and at least one: cuts 1.5 and
    	// 3.2 give Less_1.5, 1.5__3.2 and More_3.2. An empty list throws
    	// IndexOutOfBoundsException, which is not caught here.
    	Add addDiscretized=new Add();
    	
    	double previousCutPoint=((Double) listPoints.get(0)).doubleValue();
    	
    	String sNominalValues="Less_" + previousCutPoint + ",";
    	
    	int iActualCutPoint=1;
    	
    	if(listPoints.size()>1)
    	{    			    		
    		for(;iActualCutPoint<listPoints.size();iActualCutPoint++)
    		{    				
        		double cutPointToPerform=((Double) listPoints.get(iActualCutPoint)).doubleValue();
        		
        		sNominalValues=sNominalValues + previousCutPoint + "__" + cutPointToPerform + ",";
        		
        		previousCutPoint=cutPointToPerform;
    		}
    	}
    	
    	double cutPointToPerform=((Double) listPoints.get(listPoints.size()-1)).doubleValue();
    	sNominalValues=sNominalValues + "More_" + cutPointToPerform;
    	
    	String sName=trainTestPair.insTrain.attribute(iAttributeIndex).name();
    	addDiscretized.setAttributeName(sName + "_discretized");	// Weka refuses two attributes of one name
    	addDiscretized.setNominalLabels(sNominalValues);
    	// Add takes a one-based position, so iAttributeIndex+2 places the new column right after
    	// the original, at zero-based iAttributeIndex+1.
    	addDiscretized.setAttributeIndex(new Integer(iAttributeIndex+2).toString());
    	
    	try 
    	{
    		addDiscretized.setInputFormat(trainTestPair.insTrain);
    		trainTestPair.insTrain = Filter.useFilter(trainTestPair.insTrain,addDiscretized);
    		if(trainTestPair.insTest!=null)
    			trainTestPair.insTest = Filter.useFilter(trainTestPair.insTest,addDiscretized);
		}
    	catch (Exception e){e.printStackTrace();}
    	    				
		// A value at or below the first cut gets Less_, a value up to and including a later cut
		// gets the interval ending there, and a value above the last cut gets More_. Example with
		// cuts 1.5 and 3.2: 1.5 maps to Less_1.5, 2.0 to 1.5__3.2 and 4.0 to More_3.2. A missing
		// value fails every comparison and stays missing.
		for(int iActualIns=0;iActualIns<trainTestPair.insTrain.numInstances();iActualIns++)
		{
	 		double actualValue=trainTestPair.insTrain.instance(iActualIns).value(iAttributeIndex);
	 		
	 		previousCutPoint=((Double) listPoints.get(0)).doubleValue();
	        		
	 		if(actualValue<=previousCutPoint)
    		{		        			
	 			trainTestPair.insTrain.instance(iActualIns).setValue(iAttributeIndex+1,"Less_" + previousCutPoint);
    		}
    		else
    		{
    			boolean notFound=true;
    			iActualCutPoint=1;
    			
    	    	if(listPoints.size()>1)
    	    	{
	    			while(notFound && iActualCutPoint<listPoints.size())
	    			{    			
		    			cutPointToPerform=((Double) listPoints.get(iActualCutPoint)).doubleValue();
		        		
		    			if(actualValue<=cutPointToPerform)
		    			{		        			
		        			trainTestPair.insTrain.instance(iActualIns).setValue(iAttributeIndex+1,previousCutPoint + "__" + cutPointToPerform);
		        			notFound=false;
		    			}
		    			previousCutPoint=cutPointToPerform;
		        		iActualCutPoint++;
	    			}
    	    	}
    			
        		if(notFound)
        		{    			
	        		cutPointToPerform=((Double) listPoints.get(listPoints.size()-1)).doubleValue();
	    			if(actualValue>cutPointToPerform)
	    				trainTestPair.insTrain.instance(iActualIns).setValue(iAttributeIndex+1,"More_" + cutPointToPerform);            		
        		}
    		}   
		}
		
		if(trainTestPair.insTest!=null)
		{	
			// The test set is labelled by the same rules, using the caller's thresholds rather
			// than values from the test set.
			for(int iActualIns=0;iActualIns<trainTestPair.insTest.numInstances();iActualIns++)
			{
		 		double actualValue=trainTestPair.insTest.instance(iActualIns).value(iAttributeIndex);
		 		
		 		previousCutPoint=((Double) listPoints.get(0)).doubleValue();
		        		
		 		if(actualValue<=previousCutPoint)
	    		{		        			
		 			trainTestPair.insTest.instance(iActualIns).setValue(iAttributeIndex+1,"Less_" + previousCutPoint);
	    		}
	    		else
	    		{
	    			boolean notFound=true;
	    			iActualCutPoint=1;
	    			
	    	    	if(listPoints.size()>1)
	    	    	{
		    			while(notFound && iActualCutPoint<listPoints.size())
		    			{    			
			    			cutPointToPerform=((Double) listPoints.get(iActualCutPoint)).doubleValue();
			        		
			    			if(actualValue<=cutPointToPerform)
			    			{		        			
			        			trainTestPair.insTest.instance(iActualIns).setValue(iAttributeIndex+1,previousCutPoint + "__" + cutPointToPerform);
			        			notFound=false;
			    			}
			    			previousCutPoint=cutPointToPerform;
			        		iActualCutPoint++;
		    			}
	    	    	}
	    			
	        		if(notFound)
	        		{    			
		        		cutPointToPerform=((Double) listPoints.get(listPoints.size()-1)).doubleValue();
		    			if(actualValue>cutPointToPerform)
		    				trainTestPair.insTest.instance(iActualIns).setValue(iAttributeIndex+1,"More_" + cutPointToPerform);            		
	        		}
	    		}   
			}    			
		}
		
    	Remove removeData=new Remove();
    	
    	int[] arrAttribute={iAttributeIndex};  									// remove the original continuous attribute
    	removeData.setAttributeIndicesArray(arrAttribute);
    	try {

    		// Removing the original column shifts the new one back to iAttributeIndex, so callers
    		// keep their indices.
    		removeData.setInputFormat(trainTestPair.insTrain); 		  
    		trainTestPair.insTrain = Filter.useFilter(trainTestPair.insTrain,removeData);
    	     
    	    if(trainTestPair.insTest!=null)
    	    	trainTestPair.insTest = Filter.useFilter(trainTestPair.insTest,removeData);
    	    trainTestPair.insTrain.renameAttribute(iAttributeIndex,sName);	// the copy takes the original name back
    	    if(trainTestPair.insTest!=null)
    	    	trainTestPair.insTest.renameAttribute(iAttributeIndex,sName);
		}
    	catch (Exception e)
		{e.printStackTrace();}
    	
		return trainTestPair;
	}

    /**
     * Turns a ';'-separated name list into column indices and appends the last column as the
     * class; for example, "age;bmi;" gives the indices of age and bmi followed by
     * numAttributes()-1. Every name must exist in insTrain.
     */
    private static int[] FindSubsetIndex(String subsetNames,Instances insTrain) 
    {
    	StringTokenizer st = new StringTokenizer(subsetNames,";");
    	int iNumFeatures=st.countTokens();
    	
    	int[] arrFeatures=new int[iNumFeatures+1];
    	
    	for(int i=0;i<iNumFeatures;i++)
    	{
    		arrFeatures[i]=insTrain.attribute(st.nextToken()).index();
    	}
    	arrFeatures[iNumFeatures]=insTrain.numAttributes()-1;
    	
    	return arrFeatures;
    }

 
    //discretizes instance set in all matching columns in both sets
    private static TrainTestPair supervisedDiscretization(TrainTestPair dataset) 
    {
    	// Stays null, and is returned as null, if any step throws.
    	TrainTestPair discretizedInstances=null;
    	try
    	{
    		dataset.insTrain.setClassIndex(dataset.insTrain.numAttributes()-1);
    		if(dataset.insTest!=null)
    			dataset.insTest.setClassIndex(dataset.insTest.numAttributes()-1);
    		
    		// DiscretizeFayyad is fitted to the training set only; its m_entropy and per-column
    		// m_CutPoints are read after filtering.
    		DiscretizeFayyad discretizeData = new DiscretizeFayyad();
    		discretizeData.setInputFormat(dataset.insTrain);
    		dataset.insTrain = Filter.useFilter(dataset.insTrain,discretizeData);    		
    		
    		m_Fayyad_entropy =discretizeData.m_entropy;    
    		
    		ArrayList arrToKeep=new ArrayList();
    		
    		for (int i = 0; i < dataset.insTrain.numAttributes(); i++)
    		{
    			if(dataset.insTrain.attribute(i).numValues() >1)	// drop discretized attributes with a single value
    				arrToKeep.add(new Integer(i));
    		}
    		
    		int[] arrInToKeep=new int[arrToKeep.size()] ;
    		// One slot fewer than the kept columns, because the class is assumed kept and last.
    		listPredictorsDiscretization=new ArrayList[arrToKeep.size()-1 ];
    		 
    		for (int i = 0; i < arrToKeep.size()-1; i++)   //arrToKeep.size-1 because the class attribute is not in cutpoints    		
    		{
    			arrInToKeep[i]=((Integer)arrToKeep.get(i)).intValue();
    			 
    			listPredictorsDiscretization[i]=new ArrayList();
    			// Each kept predictor starts a list holding its chosen cut points, indexed by its
    			// position among the kept columns.
    			listPredictorsDiscretization[i].add(new CutPointSetPredictor(discretizeData.m_CutPoints[arrInToKeep[i]]));   
    		} 
    		//because arrToKeep.size()-1 lacks last column 
	    	arrInToKeep[arrToKeep.size()-1]=((Integer)arrToKeep.get(arrToKeep.size()-1)).intValue();

    		Remove removeData=new Remove();		
    		removeData.setInvertSelection(true);	
    		// Inverted so the listed columns are kept.
    		removeData.setAttributeIndicesArray(arrInToKeep);  // keep only the selected attributes
    	    removeData.setInputFormat(dataset.insTrain);   		  
    	    
    	    dataset.insTrain = Filter.useFilter(dataset.insTrain,removeData);

    	    if(dataset.insTest!=null)
    	    {
    	    	
    	    	// The test set goes through the same fitted discretizer and Remove, so its columns
    	    	// line up with the training set.
    	    	dataset.insTest = Filter.useFilter(dataset.insTest,discretizeData);    	 
    	    	dataset.insTest = Filter.useFilter(dataset.insTest,removeData); 
    	    }

    	    discretizedInstances=new TrainTestPair(dataset.insTrain,dataset.insTest);    	
		} 		
		catch (Exception e){e.printStackTrace();} 	
		return discretizedInstances;
	}
    
    private static void ClassDiscretization(TrainTestPair datasetPair, int iIteration, boolean bFileOutput)
    {
    	// For one bootstrap split, each class threshold combination discretizes the class of
    	// copies of both sets, runs consensus selection on the training part and fits NaiveBayes
    	// on the result. The model is scored on the out-of-bag rows (E0) and on its own training
    	// rows (ER), and both scores are added to the matching CutPointSet.
    	Instances datasetTrain=new Instances(datasetPair.insTrain);
    	try
    	{
			// discretize class attribute
			m_NumAtributes = datasetTrain.numAttributes();
			int iClassIndex = m_NumAtributes-1;
			datasetTrain.sort(datasetTrain.attribute(iClassIndex));
			
			//evaluate every valid combination of class cut points
	    	Iterator iter = m_CutPointCombinations.iterator();
	    	while (iter.hasNext())
	    	{		
	    		CutPointSetPredictor actualCutPointSet = (CutPointSetPredictor)iter.next();
	        
	        	// Requires a non-null test set, which the bootstrap split always supplies.
	        	TrainTestPair classDisTrain=DiscretizeFeature(new TrainTestPair(new Instances(datasetPair.insTrain),new Instances(datasetPair.insTest)), actualCutPointSet.listPoints,iClassIndex);
	        	
	        	//Create cut point instance and look if it is already present in the list, or add it to it
	            CutPointSet cutpoint=new CutPointSet(m_numClasses);
	            cutpoint.listPoints=new ArrayList(actualCutPointSet.listPoints);
	            
	            //look for the cut point set to check if it is already in list
	            boolean bListHasCutPoint=false;
	            // Matches by CutPointSet equality; reusing the stored set's listFSS lets subset
	            // counts accumulate over rounds.
	            if(listCutPoints.contains(cutpoint))
	            		bListHasCutPoint=true;

	   		 
	            if(bListHasCutPoint)
				{
	    			// Both calls pass file output off.
	    			classDisTrain=ConsensualCFS(new TrainTestPair(new Instances(classDisTrain.insTrain),new Instances(classDisTrain.insTest)),((CutPointSet)listCutPoints.get(listCutPoints.indexOf(cutpoint))).listFSS,false);
				}
	    		else
				{
	    			classDisTrain=ConsensualCFS(new TrainTestPair(new Instances(classDisTrain.insTrain),new Instances(classDisTrain.insTest)),cutpoint.listFSS,false);
	    		}
			
	    		if(classDisTrain!=null)
	    		{
	    			// CALCULATE ACCURACY AND ROC WITH WEKA
					Classifier cls = getNaiveBayes(); 
					
					classDisTrain.insTrain.setClassIndex(classDisTrain.insTrain.numAttributes()-1);					
					try {
						cls.buildClassifier(classDisTrain.insTrain);
					} catch (Exception e) {
						System.out.println("Error in Boot: " + iIteration + ".");
						e.printStackTrace();
					}
	    		
					EvaluationBrier evalC = new EvaluationBrier(classDisTrain.insTrain);
					try {
						evalC.evaluateModel(cls, classDisTrain.insTest);
					} catch (Exception e) {
						System.out.println("Error evaluating in Boot: " + iIteration + ".");
						e.printStackTrace();
					}
					
				    EvaluationBrier evalCR = new EvaluationBrier(classDisTrain.insTrain);
				    // Resubstitution scoring sits outside a try, so a failure here jumps to the
				    // outer catch and skips the remaining combinations of this round.
				    evalCR.evaluateModel(cls, classDisTrain.insTrain);

				    // actualize cut point
				    if(bListHasCutPoint)
				    {
				    	ActualizeCutPointPerformance((CutPointSet)listCutPoints.get(listCutPoints.indexOf(cutpoint)),evalC,evalCR,bFileOutput);
				    }		
				    else
				    {   
	    				// A new combination is stored after its first scores are added.
	    				listCutPoints.add(ActualizeCutPointPerformance(cutpoint,evalC,evalCR,bFileOutput));
				    }
			    }
	    	}
    	}
    	
    	catch (Exception e)
    	{e.printStackTrace();}	
	}
   
    private static void ClassDiscretizationFilter(TrainTestPair datasetPair, int iIteration, boolean bFileOutput)
    {
    	// The filter counterpart: every combination discretizes the class, runs consensus
    	// selection once over the whole training set and records the entropy. No classifier is
    	// fitted, and each combination gets a new CutPointSet.
    	Instances datasetTrain=new Instances(datasetPair.insTrain);
    	try
    	{
			// discretize class attribute
			m_NumAtributes = datasetTrain.numAttributes();
			int iClassIndex = m_NumAtributes-1;
			
			//evaluate every valid combination of class cut points
	    	Iterator iter = m_CutPointCombinations.iterator();
	    	
	    	// One test copy serves every combination; DiscretizeFeature filters it into new data
	    	// sets and leaves this copy untouched.
	    	Instances insTestP=null;
	    	if(datasetPair.insTest!=null)
				insTestP=new Instances(datasetPair.insTest);
	    	
	    	while (iter.hasNext())
	    	{
	    		CutPointSetPredictor actualCutPointSet = (CutPointSetPredictor)iter.next();
	        
	        	TrainTestPair classDisTrain=DiscretizeFeature(new TrainTestPair(new Instances(datasetPair.insTrain),insTestP), actualCutPointSet.listPoints,iClassIndex);
	        	
	        	//Create cut point instance and add it to the list
	            CutPointSet cutpoint=new CutPointSet(m_numClasses);
	            cutpoint.listPoints=new ArrayList(actualCutPointSet.listPoints);
	            
	        	if(insTestP==null)
					classDisTrain=ConsensualCFS(new TrainTestPair(new Instances(classDisTrain.insTrain),null),cutpoint.listFSS,false);	    		
				else
					classDisTrain=ConsensualCFS(new TrainTestPair(new Instances(classDisTrain.insTrain),new Instances(classDisTrain.insTest)),cutpoint.listFSS,false);	        	
					
	    		// m_Fayyad_entropy holds what the last leave-one-out discretization inside
	    		// ConsensualCFS left, computed without the last row.
	    		cutpoint.dFayyadEntropy=m_Fayyad_entropy;	        	
	    		listCutPoints.add(cutpoint);
	    		
	    	}
    	}
    	
    	catch (Exception e)
    	{e.printStackTrace();}	
	}
   
	/**
	 * Adds one round's test (evalC) and resubstitution (evalCR) scores to the set's running sums
	 * and increments iNumPerformances; InnerLoopModelBuilding later divides by that count.
	 * Accuracy, Brier and TP are always summed because selection uses them, and the other measures
	 * only with file output.
	 */
	static CutPointSet ActualizeCutPointPerformance(CutPointSet actualizeCutPoint,EvaluationBrier evalC,EvaluationBrier evalCR,boolean bFileOutput)
	{				    	
    	actualizeCutPoint.dAccuracyE0=actualizeCutPoint.dAccuracyE0+evalC.pctCorrect();
    	actualizeCutPoint.dAccuracyER=actualizeCutPoint.dAccuracyER+evalCR.pctCorrect();
    	// A Brier failure leaves this round out of the Brier sums while the count still rises.
    	try{
    	actualizeCutPoint.dBrierScoreE0=actualizeCutPoint.dBrierScoreE0+evalC.BrierScore();
    	actualizeCutPoint.dBrierScoreER=actualizeCutPoint.dBrierScoreER+evalCR.BrierScore();
    	}catch(Exception e){}
    	
    	if(bFileOutput)
    	{
    	    double[] classPriors=evalC.getClassPriors();
    	    // The first round stores the priors array returned by evalC; later rounds add into it
    	    // element by element.
    	    if(actualizeCutPoint.iNumPerformances==0)
    	    {
    			for(int i=0;i<m_numClasses;i++)
    			{
    				actualizeCutPoint.arrClassPriors=classPriors;
    			}
    	    }
    	    else
    	    {
    	    	for(int i=0;i<m_numClasses;i++)
    			{
    				actualizeCutPoint.arrClassPriors[i]=actualizeCutPoint.arrClassPriors[i]+classPriors[i];
    	    	}
    		}
    	    
        	for(int i=0;i<m_numClasses;i++)
        	{
        		{
	        		// Only a positive AUC is summed and counted, so NaN and zero areas are left
	        		// out of the average.
	        		if (evalC.areaUnderROC(i)>0)   //do not add rocs with NaN to roc value
	        		{
	        			actualizeCutPoint.dROCE0[i]=actualizeCutPoint.dROCE0[i]+evalC.areaUnderROC(i);
	        			actualizeCutPoint.iNumRocE0[i]++;
	        		} 
	        		if (evalCR.areaUnderROC(i)>0)
	        		{
		        		actualizeCutPoint.dROCER[i]=actualizeCutPoint.dROCER[i]+evalCR.areaUnderROC(i);
		        		actualizeCutPoint.iNumRocER[i]++;
	        		}
        		}
        		
	        		actualizeCutPoint.dFmeasureE0[i]=actualizeCutPoint.dFmeasureE0[i]+evalC.fMeasure(i);
	        		actualizeCutPoint.dFmeasureER[i]=actualizeCutPoint.dFmeasureER[i]+evalCR.fMeasure(i);
	        		
	        		actualizeCutPoint.dRecallE0[i]=actualizeCutPoint.dRecallE0[i]+evalC.recall(i);
	        		actualizeCutPoint.dRecallER[i]=actualizeCutPoint.dRecallER[i]+evalCR.recall(i);
	        		
	        		actualizeCutPoint.dPrecisionE0[i]=actualizeCutPoint.dPrecisionE0[i]+evalC.precision(i);
	        		actualizeCutPoint.dPrecisionER[i]=actualizeCutPoint.dPrecisionER[i]+evalCR.precision(i);        	
	        		
        	}
        	actualizeCutPoint.dRootMeanSquareErrorE0=actualizeCutPoint.dRootMeanSquareErrorE0+evalC.rootMeanSquaredError(); 
			actualizeCutPoint.dRootMeanSquareErrorER=actualizeCutPoint.dRootMeanSquareErrorER+evalCR.rootMeanSquaredError(); 
        	// Each measure pair has its own try, so one failing measure does not stop the others;
        	// a failure in the resubstitution call keeps the test value already added.
        	try{
			actualizeCutPoint.dRelativeAbsoluteErrorE0=actualizeCutPoint.dRelativeAbsoluteErrorE0+evalC.relativeAbsoluteError(); 
        	actualizeCutPoint.dRelativeAbsoluteErrorER=actualizeCutPoint.dRelativeAbsoluteErrorER+evalCR.relativeAbsoluteError(); 
        	}catch(Exception e){}
        	try{
			actualizeCutPoint.dRootMeanPriorSquaredErrorE0=actualizeCutPoint.dRootMeanPriorSquaredErrorE0+evalC.rootMeanPriorSquaredError(); 
        	actualizeCutPoint.dRootMeanPriorSquaredErrorER=actualizeCutPoint.dRootMeanPriorSquaredErrorER+evalCR.rootMeanPriorSquaredError(); 
        	}catch(Exception e){}
        	try{
			actualizeCutPoint.dRootRelativeSquaredErrorE0=actualizeCutPoint.dRootRelativeSquaredErrorE0+evalC.rootRelativeSquaredError(); 
        	actualizeCutPoint.dRootRelativeSquaredErrorER=actualizeCutPoint.dRootRelativeSquaredErrorER+evalCR.rootRelativeSquaredError(); 
        	}catch(Exception e){}
        	try{
			actualizeCutPoint.dKBRelatieveInformationE0=actualizeCutPoint.dKBRelatieveInformationE0+evalC.KBRelativeInformation(); 
        	actualizeCutPoint.dKBRelatieveInformationER=actualizeCutPoint.dKBRelatieveInformationER+evalCR.KBRelativeInformation(); 
        	}catch(Exception e){}
        	try{
			actualizeCutPoint.dKBInformationE0=actualizeCutPoint.dKBInformationE0+evalC.KBInformation(); 
        	actualizeCutPoint.dKBInformationER=actualizeCutPoint.dKBInformationER+evalCR.KBInformation(); 
        	}catch(Exception e){}
        	try{
			actualizeCutPoint.dKBMeanInformationE0=actualizeCutPoint.dKBMeanInformationE0+evalC.KBMeanInformation(); 
        	actualizeCutPoint.dKBMeanInformationER=actualizeCutPoint.dKBMeanInformationER+evalCR.KBMeanInformation();
        	}catch(Exception e){}
        	try{
        	actualizeCutPoint.dKappaE0=actualizeCutPoint.dKappaE0+evalC.kappa(); 
        	actualizeCutPoint.dKappaER=actualizeCutPoint.dKappaER+evalCR.kappa();
        	}catch(Exception e){}
        	
        		// Sums the entropy left by the last predictor discretization.
        		actualizeCutPoint.dFayyadEntropy=actualizeCutPoint.dFayyadEntropy+m_Fayyad_entropy;        	            		        	
    	}
    	
    	for(int i=0;i<m_numClasses;i++)
    	{
    		actualizeCutPoint.dTPE0[i]=actualizeCutPoint.dTPE0[i]+evalC.truePositiveRate(i);
    		actualizeCutPoint.dTPER[i]=actualizeCutPoint.dTPER[i]+evalCR.truePositiveRate(i); 
    	}    	
    	// The divisor for every averaged sum.
    	actualizeCutPoint.iNumPerformances+=1;    	
		return actualizeCutPoint;
	}
		
	/**
	 * Joins names with ';', skipping the last entry, which is taken as the class. Indices 2, 5 and
	 * 9 give the names of columns 2 and 5, each followed by ';', the same format FindSubsetIndex
	 * reads.
	 */
	static String GetAttributeNames(int[] arrAttributes,Instances dataset)
	{
		String sResult="";
		
		for(int i=0;i<arrAttributes.length-1;i++)
			sResult=sResult + dataset.attribute(arrAttributes[i]).name() + ";";
		
		return sResult;
	}
		
	/**
	 * Scans the arguments once. A token starting with '-' is compared to every known option, and
	 * options that take a value consume the next token; unknown options and plain tokens are
	 * skipped. A non-numeric value for a numeric option throws NumberFormatException, which ends
	 * the run through main's catch.
	 */
	static void ParseArguments(String[] args)
	{
		int i = 0;
		int numArgs = args.length;
		
		while (i < numArgs) 
		{
			if (args[i].startsWith("-")) 
			{
			  String arg = args[i++];
			  // check for recognized options
			 	if (arg.equals("-verbose")) {
					System.out.println("verbose mode on");
					vflag = true;
				}
				// Filter mode overrides either wrapper criterion in InnerLoopModelBuilding; the
				// last mode option given sets the file tag.
				if (arg.equals("-Filter")) {
					System.out.println("Filter class discretization on");
					flagFilterClassDiscretization = true;
					sFilter="_filter_";
										
				}
				if (arg.equals("-WrapperAccuracy")) {
					System.out.println("Wrapper accuracy driven class discretization on");
					flagWrapperAccuracy = true;	
					sFilter="_wrapperAccuracy_";
										
				}
				// false is already the default, so this option mainly changes the file tag.
				if (arg.equals("-WrapperMeanTP")) {
					System.out.println("Wrapper mean(TP) driven class discretization on");
					flagWrapperAccuracy = false;	
					sFilter="_wrapperMeanTP_";
				}
				if (arg.equals("-ConsensualCFS")) {
					System.out.println("ConsensualCFS on");
					flagConsensualCFS = true;
				}
				if (arg.equals("-ModelBuilding")) {
					System.out.println("ModelBuilding on");
					flagModelBuilding = true;
				}
				// From here on, the value options form one else-if chain attached to this test.
				if (arg.equals("-ModelValidation")) {
					System.out.println("ModelValidation on");
					flagModelValidation = true;
				} 			
		        else if (arg.equals("-boot")) {
		        	// A value option at the end of the list only reports an error and leaves the
		        	// setting as it was.
		        	if (i < args.length) {
		        		m_NumBootstrap = Integer.parseInt(args[i++]);
		        	} else {
		        		System.err.println("-boot requires a number");
		        	}
		        	if (vflag) {
		        		System.out.println("number of bootstraps = "+m_NumBootstrap); 
		        	}
		        }
				else if (arg.equals("-fold")) {
		        	if (i < args.length) {
		        		m_NumFolds = Integer.parseInt(args[i++]);
		        	} else {
		        		System.err.println("-folds requires a number");
		        	}
		        	if (vflag) {
		        		System.out.println("number of folds in cross-validation = "+m_NumFolds); 
		        	}
		        }
				else if (arg.equals("-repeat")) {
		        	if (i < args.length) {
		        		m_NumCV = Integer.parseInt(args[i++]);
		        	} else {
		        		System.err.println("-repeat requires a number");
		        	}
		        	if (vflag) {
		        		System.out.println("number of times cross-validation is repeated = "+m_NumCV); 
		        	}
		        }
				else if (arg.equals("-NumClasses")) {
		        	if (i < args.length) {
		        		m_numClasses = Integer.parseInt(args[i++]);
		        	} else {
		        		System.err.println("-NumClasses requires a number");
		        	}
		        	if (vflag) {
		        		System.out.println("number of intervals to discretize class = "+m_numClasses); 
		        	}
		        }
				else if (arg.equals("-MinInstPerClass")) {
		        	if (i < args.length) {
		        		iMinInstancesPerClass = Integer.parseInt(args[i++]);
		        	} else {
		        		System.err.println("-MinInstPerClass requires a number");
		        	}
		        	if (vflag) {
		        		System.out.println("minimun number of instances per class (avoid extemely umbalanced class configurations and speed up model building and validation) = "+iMinInstancesPerClass); 
		        	}
		        }
				else if (arg.equals("-LearningFile")) {
		        	if (i < args.length) {
		        		sLearningFile = args[i++];
		        	} else {
		        		System.err.println("-LearningFile requires a file name in current directory");
		        	}
		        	if (vflag) {
		        		System.out.println("Learning data filename = "+sLearningFile); 
		        	}
		        }
				else if (arg.equals("-PerformPrediction")) {
		        	// The flag is set only when a file name follows.
		        	if (i < args.length) {
		        		sTopredictFile = args[i++];
		        		flagPerformPrediction = true;
		        	} else {
		        		System.err.println("-PerformPrediction requires a file name in current directory");
		        	}
		        	if (vflag) {
		        		System.out.println("Data to predict filename = "+sTopredictFile); 
		        	}
		        }	
				else if (arg.equals("-SetClassDiscretization")) {
		        	if (i < args.length) {
		        		// Stored for main, which applies it only when the class is numeric.
		        		sExternalCutPoints = args[i++];
		        		flagSetClassDiscretization = true;
		        	} else {
		        		System.err.println("-PerformPrediction requires a file name in current directory");
		        	}
		        	if (vflag) {
		        		System.out.println("Data to predict filename = "+sTopredictFile); 
		        	}
		        }	
			}
			else
			{
				// skip arguments that are not options
				i++;
			}
		}
		if (i == args.length)
			System.err
					.println("Usage: MainProgram [-verbose] [-ConsensualCFS] [-ModelValidation] [-ModelBuilding] [-WrapperAccuracy] [-WrapperMeanTP] [-Filter] [-SetClassDiscretization cutpointsCommaSeparated] [-boot number] [-fold number] [-repeat number] [-NumClasses number] [-MinInstPerClass number] [-LearningFile filename] [-PerformPrediction filename]");
		else
			System.out.println("Success!");
	}
}
