import weka.classifiers.Evaluation;
import weka.classifiers.evaluation.NominalPrediction;
import weka.core.FastVector;
import weka.core.Instances;

// Weka evaluation that also gives the Brier score of the predicted class distributions
public class EvaluationBrier extends Evaluation {

	public EvaluationBrier(Instances data) throws Exception
	{
		super(data);
	}

	// mean, over the evaluated instances with known class, of the squared distance between the predicted distribution and the actual class
	public double BrierScore()
	{
		double dSum=0;
		int iCount=0;
		FastVector actualPredictions=predictions();
		// When no predictions were recorded, predictions() gives null and nothing is summed.
		for(int i=0;actualPredictions!=null && i<actualPredictions.size();i++)
		{
			NominalPrediction actualPrediction=(NominalPrediction)actualPredictions.elementAt(i);
			// NominalPrediction gives NaN as the actual value when the class is missing.
			if(Double.isNaN(actualPrediction.actual()))
				continue;
			double[] arrPredicDist=actualPrediction.distribution();
			for(int k=0;k<arrPredicDist.length;k++)
			{
				// With {0.8, 0.2} and actual class 0, this adds 0.2^2 + 0.2^2 = 0.08.
				double dError=arrPredicDist[k] - (k==(int)actualPrediction.actual() ? 1 : 0);
				dSum=dSum + dError*dError;
			}
			iCount++;
		}
		// When no instance was counted, this is 0/0.0 and gives NaN.
		return dSum/(double)iCount;
	}
}
