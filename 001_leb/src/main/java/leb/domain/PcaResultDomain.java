/*
 * Holds the result of a principal component analysis in arrays sized at construction: one
 * eigenvalue per axis, and one label and one row of axis coefficients per data item. print writes
 * these arrays to standard output, and getCsv renders them as comma-separated text.
 */
package leb.domain;

import java.io.Serializable;

public class PcaResultDomain implements Serializable{

	private static final long serialVersionUID = 4804228725963810958L;
		private Double[] eigenValue=null;
		private String[] labels=null;
		private Double[][] eigenVector=null;
		/**
		 * Every array element starts as null. eigenVector has dataSize rows of axisSize columns,
		 * so row i goes with labels[i].
		 */
		public PcaResultDomain(int axisSize,int dataSize){
			eigenValue = new Double[axisSize];
			eigenVector = new Double[dataSize][axisSize];
			labels = new String[dataSize];
		}
		public Double[] getEigenValue(){
			return eigenValue;
		}
		public void setEigenValue(Double[] eigenValue){
			this.eigenValue = eigenValue;
		}
		public String[] getLabels(){
			return labels;
		}
		public void setLabels(String[] labels){
			this.labels = labels;
		}
		public Double[][] getEigenVector(){
			return eigenVector;
		}
		public void setEigenVector(Double[][] eigenVector){
			this.eigenVector = eigenVector;
		}
		public void print(){
			System.out.println("Eigen values:");
			for(int i=0;i<eigenValue.length;i++)
				System.out.println((i+1)+"\t"+eigenValue[i]);
			System.out.println("Eigenvector:");
				for(int i=0;i<eigenVector.length;i++){
					for(int j=0;j<eigenVector[0].length;j++){
						System.out.print("\t"+eigenVector[i][j]);
					}
					System.out.println();
				}
		}
		/**
		 * Writes one eigenvalue line, a header, then one row per eigenVector row, led by its
		 * quoted label. For example, axisSize 2 gives "Eigen values,3.1,0.4". The column count is
		 * read from row 0, and labels needs at least as many entries as eigenVector has rows.
		 */
		public String getCsv() {
			StringBuilder sb = new StringBuilder();
			sb.append("Eigen values");
			for(int i=0;i<eigenValue.length;i++){
				sb.append(","+eigenValue[i]);
			}
			sb.append("\n");
			sb.append("Eigen vector:\n");
			for(int i=0;i<eigenVector.length;i++){
				sb.append("\""+labels[i]+"\"");
				for(int j=0;j<eigenVector[0].length;j++){
					sb.append(","+eigenVector[i][j]);
				}
				sb.append("\n");
			}
			return new String(sb);
		}
	
}
