import java.util.ArrayList;

// ************************************************************************
// Representa un subconjunto de caracteristicas.
// Un subconjunto consta de un nombre, numero de veces seleccionado y lista de DP (discretization points) para cada caracteristica
// ************************************************************************

public class SubsetConsensual implements Comparable{

  // nombres de las caracteristicas incluidas en el subconjunto
  private String sSubsetNames;

  // numero de veces seleccionado
  private int iSelectedCounts;

  // merito
  private double dMerit;

  //Arraylists with discretization points for every feature in the subset
  public ArrayList[] arrDiscretizationPoints;


  /**
   * Only the first length-1 indexes pick discretization lists; the last index is skipped. The
   * lists are shared with listPredictorsDiscretization rather than rebuilt.
   */
  SubsetConsensual(String sSubsetNames, int[] arrSubsetIndexesArray, int iSelectedCounts, double dMerit, ArrayList[] listPredictorsDiscretization)
  {
    // guardamos las caracteristicas del subconjunto
    this.sSubsetNames = sSubsetNames;

    // las veces que ha sido seleccionado el subconjunto
    this.iSelectedCounts = iSelectedCounts;

    // merito
    this.dMerit = dMerit;

    //Initialize the array of arraylists
    arrDiscretizationPoints = new ArrayList[arrSubsetIndexesArray.length-1];
    // Each index must be a valid position in listPredictorsDiscretization.
    for (int i=0; i<(arrSubsetIndexesArray.length-1); i++)
      arrDiscretizationPoints[i] = listPredictorsDiscretization[arrSubsetIndexesArray[i]];
  }


   // metodo get y set para el nombre
   public String getSubsetNames() {
      return sSubsetNames;
   }

   public void setSubsetNames(String sSubset) {
      sSubsetNames = sSubset;
   }


   public void setSelectedCounts(int iSelectedCounts)
   {
      this.iSelectedCounts = iSelectedCounts;
   }

   public int getSelectedCounts()
   {
      return this.iSelectedCounts;
   }

   public String toString()
   {
      return sSubsetNames;
   }


   public double getMerit()
   {
      return dMerit;
   }


   public void setMerit(double dMerit)
   {
      this.dMerit = dMerit;
   }


   public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      SubsetConsensual otroSubset = (SubsetConsensual) o;
      
      // Subsets are equal when their names match, whatever their counts, merit or points.
      return sSubsetNames != null ? sSubsetNames.equals(otroSubset.sSubsetNames) : otroSubset.sSubsetNames == null;
   }

   public int hashCode() {
      // The hash uses only the name, in line with equals.
      return (sSubsetNames != null ? sSubsetNames.hashCode() : 0);
   }

   /**
    * Orders by descending selection count
    */
   public int compareTo(Object o) {
      SubsetConsensual otroSubset = (SubsetConsensual) o;
      // Higher counts sort first. With this count 4 and the other 7, the result is 3000, so this
      // comes after the other.
      return 1000 * (otroSubset.getSelectedCounts()-iSelectedCounts);
   }

}
