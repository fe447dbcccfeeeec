/*
 * Holds one set of cut points together with scalar and per-class performance figures, each kept in
 * an E0 and an ER variant. The constructor sizes every per-class array by the class count, and
 * equals judges two sets by their cut point lists alone, ignoring every metric field.
 */
import java.util.ArrayList;
import java.util.Iterator;

public class CutPointSet{
  /**
   * Ordered cut points, which equals compares position by position.
   */
  public ArrayList listPoints = new ArrayList();
  public ArrayList listFSS = new ArrayList();
  public double dFayyadEntropy = 0;
  public double dAccuracyE0 = 0;
  public double dAccuracyER = 0;
  public double dBrierScoreE0 = 0;
  public double dBrierScoreER = 0;
  public double[] dTPE0;
  public double[] dTPER;
  public double[] dROCE0;
  public double[] dROCER;
  public double[] dFmeasureE0;
  public double[] dFmeasureER;
  public double[] dRecallE0;
  public double[] dRecallER;
  public double[] dPrecisionE0;
  public double[] dPrecisionER;
  public double[] arrClassPriors;
  public int iNumPerformances = 0;
  public int[] iNumRocE0;
  public int[] iNumRocER;
  public double dRootMeanSquareErrorE0 = 0;
  public double dRootMeanSquareErrorER = 0;
  public double dRelativeAbsoluteErrorE0 = 0;
  public double dRelativeAbsoluteErrorER = 0;
  public double dRootMeanPriorSquaredErrorE0 = 0;
  public double dRootMeanPriorSquaredErrorER = 0;
  public double dRootRelativeSquaredErrorE0 = 0;
  public double dRootRelativeSquaredErrorER = 0;
  public double dKBRelatieveInformationE0 = 0;
  public double dKBRelatieveInformationER = 0;
  public double dKBInformationE0 = 0;
  public double dKBInformationER = 0;
  public double dKBMeanInformationE0 = 0;
  public double dKBMeanInformationER = 0;
  public double dKappaE0 = 0;
  public double dKappaER = 0;

  //Constructor
  public CutPointSet(int NumClasses){
    // Each per-class array, priors included, gets one slot per class, indexed 0 to NumClasses-1; a
    // negative count throws NegativeArraySizeException.
    dTPE0 = new double[NumClasses];
    dTPER = new double[NumClasses];
    dROCE0 = new double[NumClasses];
    dROCER = new double[NumClasses];
    dFmeasureE0 = new double[NumClasses];
    dFmeasureER = new double[NumClasses];
    dRecallE0 = new double[NumClasses];
    dRecallER = new double[NumClasses];
    dPrecisionE0 = new double[NumClasses];
    dPrecisionER = new double[NumClasses];
    iNumRocE0 = new int[NumClasses];
    iNumRocER = new int[NumClasses];
    arrClassPriors = new double[NumClasses];
  }

  //Compares the cut points one by one
  public boolean equals(Object o){
    CutPointSet otroPointset = (CutPointSet) o;
    boolean bResult = true;
    // Both lists are walked in step, and a mismatched pair clears bResult while the loop
    // continues.
    Iterator iter = listPoints.iterator(), iter2 = otroPointset.listPoints.iterator();
    while (iter.hasNext()){
      // If the other list runs out first, it is shorter, so the sets differ.
      if (iter2.hasNext()) {
        if (!iter.next().equals(iter2.next()))
          bResult = false;
      }
      else
        return false;
    }
    // The other list must also be exhausted: [1.0, 2.0] against [1.0, 2.0, 3.0] passes the loop
    // but fails here.
    return bResult && !iter2.hasNext();
  }

}
