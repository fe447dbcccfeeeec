/*
 * Pairs a training and a test dataset, storing a new Instances built from each non-null argument
 * and leaving null arguments null.
 */
import weka.core.Instances;

public class TrainTestPair
{
   public Instances insTrain;
   public Instances insTest;

   TrainTestPair(Instances insTrain, Instances insTest)
   {
      if (insTrain != null)
         this.insTrain = new Instances(insTrain);
      else
         this.insTrain = null;
      if (insTest != null)
         this.insTest = new Instances(insTest);
      else
         this.insTest = null;
   }
}
