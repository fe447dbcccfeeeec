/*
 * Wraps a cut point list with a selection count, using the list's string form for equality and
 * hashing so that equal lists can be ranked by how often they were chosen.
 */
import java.util.ArrayList;

public  class CutPointSetPredictor implements Comparable{
  public ArrayList listPoints;
  public int countSelected;

  public CutPointSetPredictor(double[] cutPoints){
    listPoints = new ArrayList();
    countSelected = 1;
    for (int i=0; i<cutPoints.length; i++)
      listPoints.add(new Double(cutPoints[i]));
  }
  
  public CutPointSetPredictor(ArrayList cutPoints){
    // The given list is stored as is, and its count starts at zero rather than one.
    listPoints = cutPoints;
    countSelected = 0;
  }
  
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    CutPointSetPredictor otroPointset = (CutPointSetPredictor) o;

    // Lists match when their toString text matches, so element order and number formatting both
    // count.
    return listPoints != null ? listPoints.toString().equals(otroPointset.listPoints.toString()) : otroPointset.listPoints.toString() == null;

  }

  public int hashCode() {
    return  (listPoints.toString() != null ? listPoints.toString().hashCode() : 0);
  }
  
  /**
   * Orders by descending selection count
   */
  public int compareTo(Object o) {
    CutPointSetPredictor otroPointset = (CutPointSetPredictor) o;
    // Positive when the other has more selections, so sorting puts higher counts first.
    return 1000*(otroPointset.countSelected-countSelected);
  }
}
