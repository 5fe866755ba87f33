/*
 * Computes a principal coordinates analysis for a square distance matrix, taken from a text file
 * or passed in as an array. The steps are to double-centre the squared distances and then extract
 * the three leading eigenpairs by power iteration with deflation. The pcoa overloads run load,
 * calculate_delta1 and powermethod in that order. powermethod fills the shared eigenValue and
 * eigenVector fields, which the getters, getPcaResultDomain, printEigenVector and write2txt read,
 * so those should follow a pcoa call. The file loaders also fill title, which write2txt uses to
 * label each row.
 */
package leb.util;

import Jama.Matrix;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import leb.domain.PcaResultDomain;

public class PCOApowermethodUtil {
	
	// eigen vector, eigen value, string distMatTitle[]
	private double[] eigenValue;
	/**
	 * Holds n rows by three columns, one row per item and one column per component; each column is
	 * the unit eigenvector scaled by the square root of its eigenvalue.
	 */
	private double[][] eigenVector;
	/**
	 * Row labels filled by the file loaders in file order; pcoa(double[][]) leaves it unchanged.
	 */
	private String[] title;
	/**
	 * Convergence tolerance on the change of the Rayleigh quotient between power iterations; only
	 * pcoa(double[][]) reads it, while the file overloads take their own.
	 */
	private double threshold = 1e-9;
	
	/**
	 * Delegates with triangle set to true, which only affects non-symmetric input.
	 */
	public void pcoa( String infilename, boolean symmetric, double threshold ) throws IOException{
		// pc1 = x, pc2 = y, pc3 = z
		
		this.pcoa(infilename, symmetric, true, threshold);
	}
	
	public double getThreshold() {
		return threshold;
	}

	public void setThreshold(double threshold) {
		this.threshold = threshold;
	}
	
	/**
	 * calculate_delta1 works in place, so the caller's array is overwritten with the centred
	 * matrix; title is not set here.
	 */
	public void pcoa( double[][] ori_matrix ){
		// pc1 = x, pc2 = y, pc3 = z

		double[][] delta1 = calculate_delta1(ori_matrix);
		
		powermethod(delta1, threshold);
	}
	
	/**
	 * Needs a prior pcoa call. Copies the first three eigenvalues and the first axisSize columns
	 * of eigenVector; powermethod allocates three columns, so axisSize above three throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public PcaResultDomain getPcaResultDomain( int axisSize ) throws IOException{
		
		PcaResultDomain res = new PcaResultDomain(axisSize, eigenVector.length);
		
		res.getEigenValue()[0] = eigenValue[0];
		res.getEigenValue()[1] = eigenValue[1];
		res.getEigenValue()[2] = eigenValue[2];

		
		for( int i = 0 ; i < axisSize; i++ ){
			for( int j = 0 ; j < eigenVector.length; j++ ){
				res.getEigenVector()[j][i] = eigenVector[j][i];
			}
		}
		
		return res;
	}
	
	public void pcoa( String infilename, boolean symmetric, boolean triangle, double threshold ) throws IOException{
		// pc1 = x, pc2 = y, pc3 = z
		// load file
		
		double[][] ori_matrix;
		
		if( symmetric ) ori_matrix = load_symmetric_matrix(infilename); // symmetric original
		else ori_matrix = load_nonsymmetric_matrix(infilename, triangle);

		double[][] delta1 = calculate_delta1(ori_matrix);
		// calculate_delta1 returns its argument, so ori_matrix and delta1 refer to the same array;
		// these reassignments only drop this method's local references.
		ori_matrix = new double[1][1];
		
		powermethod(delta1, threshold);		
		delta1 = new double[1][1];
	}
	
	/**
	 * Needs a square matrix and writes the result into it in place. Example: d = [[0,2],[2,0]]
	 * becomes [[0,-2],[-2,0]] after the first loop; every row and column average is -1 and the
	 * total average is -1, so delta1(0,0) = 0+1+1-1 = 1 and delta1(0,1) = -2+1+1-1 = -1, giving
	 * [[1,-1],[-1,1]].
	 */
	private double[][] calculate_delta1( double[][] matrix ){
		// convert d to delta1
		// delta1(i,j) = -0.5*(d2(i,j) - d2(.,j)/n - d2(i,.)/n + d2(.,.)/n^2);
		
		int len = matrix.length;
		for( int i = 0 ;i < len; i++ )
			for( int j = 0 ; j < len; j++ )
				matrix[i][j] = -0.5*matrix[i][j]*matrix[i][j];
		
		// initialize sum
		double[] sum_columns = new double[len];
		double[] sum_rows = new double[len];
		double sum_total = 0;

		// calculate sums of columns, rows and total
		for( int i = 0 ; i < len; i++ )
			for( int j = 0 ; j < len; j++ ){
				// sum_columns is indexed by row i and sum_rows by column j, so each holds the sum
				// its name does not suggest; the centring step subtracts them in matching
				// positions.
				sum_columns[i] += matrix[i][j];
				sum_rows[j] += matrix[i][j];
				sum_total += matrix[i][j];
			}

		// calculate avg of columns
		double[] avg_column = new double[len];
		double[] avg_rows = new double[len];
		double avg_total = 0;
		
		for( int i = 0 ; i < len; i++ ){
			avg_column[i] = sum_columns[i]/len;
			avg_rows[i] = sum_rows[i]/len;
			avg_total = sum_total/(len*len);
		}

		// calculate delta
		for( int i = 0 ; i < len; i++ )
			for( int j = 0 ; j < len; j++ )
				matrix[i][j] = (matrix[i][j] - avg_column[i] - avg_rows[j] + avg_total);

		// make matrix symmetric
		for( int i = 0 ; i < matrix.length; i++ )
			for( int j = i+1 ; j < matrix.length; j++ )
				matrix[i][j] = matrix[j][i];

		return matrix;
	}

	/**
	 * Extracts three components in turn. Each run of find_eigen_vector converges towards the
	 * eigenvector of largest absolute eigenvalue in the current matrix, which is then deflated
	 * away so the next run finds the following one.
	 */
	private void powermethod( double[][] matrix, double threshold ){
		Matrix dat = new Matrix(matrix);

		eigenVector = new double[dat.getRowDimension()][3];
		eigenValue = new double[3];
	
		for( int i = 0 ; i < 3 ; i++ ){
			double[][] eigenvector = find_eigen_vector(dat, threshold);
			
			double eigenvalue = cal_eigenvalue(dat, eigenvector);

			double[] pc_vector = cal_pc_vector(eigenvector, eigenvalue);

			for( int j = 0 ; j < eigenvector.length; j++ ){
				// The first component is stored as computed; the second and third are stored with
				// their sign flipped.
				if( i == 0 ) eigenVector[j][i] = pc_vector[j];
				else eigenVector[j][i] = -pc_vector[j];
			}
			eigenValue[i] = eigenvalue;
			
			// There is no deflation after the third component, since no fourth is extracted.
			if( i < 2 ){
				Matrix v = new Matrix(eigenvector);
				// cal_eigenvalue returns ||Av||, which is never negative, so the sign of the
				// Rayleigh quotient vᵀAv supplies the signed eigenvalue for deflation; e.g. with
				// vᵀAv = -3 and ||Av|| = 3, the value -3 is passed on.
				double rayleigh = v.transpose().times(dat).times(v).get(0,0);
				dat = cal_next_mat(dat, Math.copySign(eigenvalue, rayleigh), eigenvector);
			}
		}
	}
	
	public void write_txt( double[][] eigenvector, double[] eigenvalue, double[][] pc_vector ) throws IOException{
		
		FileWriter fw = new FileWriter(new File("./data/powermethod_test.txt"));
		
		fw.write(eigenvalue[0] + "\t" + eigenvalue[1] + "\t" + eigenvalue[2] + "\n\n");
		
		for( int i = 0 ; i < pc_vector.length; i++ ){
			fw.write(pc_vector[i][0] + "\t" + pc_vector[i][1] + "\t" + pc_vector[i][2] + "\n");
		}
		fw.close();
	}

	/**
	 * Power iteration without rescaling between steps: the vector grows or shrinks by roughly |λ|
	 * each step. The Rayleigh quotient xᵀAx/xᵀx is compared between steps until it changes by less
	 * than threshold.
	 */
	private double[][] find_eigen_vector( Matrix data_matrix, double threshold ){

		int rowDim = data_matrix.getRowDimension();
		double[][] seed = new double[rowDim][1];

		// initialize seed
		for( int i = 0 ; i < seed.length; i ++ ){
			// The starting vector alternates 1,0,1,0,... over the rows.
			if( i%2 == 0 ) seed[i][0] = 1;
			else seed[i][0] = 0;
		}

		// create seed matrix to calculate
		Matrix seed_mat = new Matrix(seed);
		
		// multiply matrix
		Matrix cal_mat1 = data_matrix.times(seed_mat);

		// calculate sum of square seed elements
		double sum_seed = 0;
		for( int i = 0 ; i < seed.length; i++ )	sum_seed += seed[i][0]*seed[i][0];

		// find seed_lambda
		double iValue = 0;
		for( int i = 0 ; i < cal_mat1.getRowDimension(); i++ ){
			iValue += cal_mat1.get(i,0) * seed[i][0];
		}
		// Rayleigh quotient of the seed, the first estimate that the loop compares against.
		iValue /= sum_seed;
		
		// find eigenvector
		int iter = 1;
		double prev_sumseed = 0;
		while(true){

			Matrix cal_mat2 = new Matrix(new double[cal_mat1.getRowDimension()][1]);

			sum_seed = 0;
			// sum_seed is the squared norm of the current vector cal_mat1, used as the quotient's
			// denominator and later for normalisation.
			for( int i = 0 ; i < seed.length; i++ ) 
				sum_seed += cal_mat1.get(i,0)*cal_mat1.get(i,0);

			cal_mat2 = data_matrix.times(cal_mat1);
			
			// find new lambda
			double newValue = 0;
			for( int i = 0 ; i < cal_mat2.getRowDimension(); i++ )
				newValue += cal_mat2.get(i,0)*cal_mat1.get(i,0);
			
			newValue /= sum_seed;

			// stop criterion
			double Value = Math.abs(iValue - newValue);
			// A NaN quotient, e.g. when the unscaled entries reach infinity or the vector becomes
			// all zero, ends the loop with the previous vector and its squared norm restored.
			if(String.valueOf(Value).contains("NaN")){
				cal_mat1 = seed_mat;
				sum_seed = prev_sumseed;
				break;
			}
			if( Value < threshold ){
				break;
			}

			iValue = newValue;
			seed_mat = cal_mat1;
			prev_sumseed = sum_seed;
			cal_mat1 = cal_mat2;
			iter++;
		}

		double[][] dominant_vector = new double[cal_mat1.getRowDimension()][1];

		for( int i = 0 ; i < cal_mat1.getRowDimension(); i++ ){
			// Dividing by the norm gives the returned vector unit length.
			double value = cal_mat1.get(i,0)/Math.sqrt(sum_seed);
			dominant_vector[i][0] = value;
		}
		
		return dominant_vector;
	}
	
	/**
	 * Returns the Euclidean norm of A·v; for a unit eigenvector this equals the absolute value of
	 * its eigenvalue.
	 */
	private double cal_eigenvalue( Matrix data_matrix, double[][] vector ){
		Matrix vector_mat = new Matrix(vector);
		
		vector_mat = data_matrix.times(vector_mat);
		
		double eigenvalue = 0;
		for( int i = 0 ; i < vector.length; i++ ) eigenvalue +=  vector_mat.get(i,0)*vector_mat.get(i,0);
		
		eigenvalue = Math.sqrt(eigenvalue);
		
		return eigenvalue;
	}
	
	/**
	 * Scales the unit vector by sqrt(eigenvalue) to give coordinates; e.g. eigenvalue 4 doubles
	 * each entry. The eigenvalue here comes from cal_eigenvalue, a norm, so it is never negative.
	 */
	private double[] cal_pc_vector( double[][] vector, double eigenvalue ){
		double[] pc_vector = new double[vector.length];
		for( int i = 0 ; i < vector.length; i++ ) pc_vector[i] = vector[i][0]*Math.sqrt(eigenvalue);
		
		return pc_vector;
	}
	
	/**
	 * Hotelling deflation A − λ·v·vᵀ: with v of unit length this sets the eigenvalue along v to
	 * zero and leaves the other eigenpairs of a symmetric matrix unchanged.
	 */
	private Matrix cal_next_mat( Matrix mat, double eigenvalue, double[][] eigenvector ){
		
		Matrix eigvec_mat = new Matrix(eigenvector);
		
		Matrix next_mat = mat.minus(eigvec_mat.times(eigvec_mat.transpose()).times(eigenvalue));
		
		return next_mat;
	}
	
	public void printEigenVector(){
		
		for( int i = 0 ; i < eigenVector.length ; i++ ){
			for( int j = 0 ; j < eigenVector[0].length ; j++ ){
				System.out.print(eigenVector[i][j]+"\t");
			}
			System.out.print("\n");
		}
	}

	public void print( double[][] matrix ){
		
		for( int i = 0 ; i < matrix.length ; i++ ){
			for( int j = 0 ; j < matrix[0].length ; j++ ){
				System.out.print(matrix[i][j]+"\t");
			}
			System.out.print("\n");
		}
	}
	
	/**
	 * Needs title to hold at least one label per row of eigenVector, as set by a file loader.
	 */
	public void write2txt( String outfilename ) throws IOException{
		
		FileWriter fw = new FileWriter(new File(outfilename));
		
		fw.write("eigenValue");
		
		for( int i = 0 ; i < eigenValue.length ; i++ ){
			// The same test on eigenValue[j] below drops that component's coordinates, so the
			// header and the rows list the same components.
			if( eigenValue[i] <= 0 ) continue; // minus eigenvalue elimination
			
			fw.write("\t" + eigenValue[i]);

		}
		
		fw.write("\n");
		fw.write("\n");
		
		for( int i = 0 ; i < eigenVector.length ; i++ ){
			fw.write(title[i]);
			
			for( int j = 0 ; j < eigenVector[0].length ; j++ ){
				if( eigenValue[j] <= 0 ) continue; // minus eigenvalue elimination
				
				fw.write("\t" + eigenVector[i][j]);
			}
			fw.write("\n");
		}
		
		fw.close();
		System.out.println("full value writing complete!!");
	}
	
	////////////////////////////////////UNUSED FUNCTION///////////////////////////////////
	private double powermethod2( double[][] matrix ) throws IOException{
		Matrix dat = new Matrix(matrix);
		
		double[][] seed = new double[matrix.length][1];
		
		for( int i = 0 ; i < seed.length; i ++ ) seed[i][0] = 1;
		
		Matrix seed_mat = new Matrix(seed);

		Matrix mat2 = dat.times(seed_mat); // multiply matrix
		
		double sum_seed = 0;
		for( int i = 0 ; i < seed.length; i++ ) sum_seed += seed[i][0]*seed[i][0]; // calculate square sum of elements

		// calculate lamda_1
		double ralp_i = 0;
		for( int i = 0 ; i < mat2.getRowDimension(); i++ ){
			ralp_i += mat2.get(i,0)*seed[i][0];
		}
		
		ralp_i /= sum_seed;

		// test code
		FileWriter fw_t = new FileWriter(new File("./data/mat_test1.txt"));
		for(int i = 0 ; i < mat2.getRowDimension() ; i++ ){
			fw_t.write(String.valueOf(mat2.get(i,0)) + "\n");
		}
		fw_t.close();
		
		double error = 0.0000001;
		
		while(true){
			Matrix mat3 = new Matrix(new double[mat2.getRowDimension()][1]);

			sum_seed = 0;
			for( int i = 0 ; i < seed.length; i++ ) sum_seed += mat2.get(i,0)*mat2.get(i,0);

			mat3 = dat.times(mat2);
			
			double ralp_new = 0;
			for( int i = 0 ; i < mat3.getRowDimension(); i++ ){
				ralp_new += mat3.get(i,0)*mat2.get(i,0);
			}
			ralp_new /= sum_seed;
			
	        if( Math.abs(ralp_i - ralp_new) < error ){
	        	
	                double[][] pc1 = new double[mat2.getRowDimension()][1];
	                FileWriter fw = new FileWriter(new File("./data/test2.txt"));

	                for( int i = 0 ; i < seed_mat.getRowDimension(); i++ ){
	                	double value = (mat2.get(i,0)/Math.sqrt(sum_seed));
	                        pc1[i][0] = value;
	                        fw.write(String.valueOf(value)+"\n");
	                }
	                fw.close();
	                
	                Matrix pc1v = new Matrix(pc1);
	                pc1v = dat.times(pc1v);

	                double eigenvalue = 0;
	                for( int i = 0 ; i < seed.length; i++ )	eigenvalue += pc1v.get(i,0)*pc1v.get(i,0);
	                eigenvalue = Math.sqrt(eigenvalue); // Square root of sum of square value;
	                
	                System.out.println(eigenvalue);
	                
	                for( int i = 0 ; i < pc1.length; i++ ) pc1[i][0] = (i%2 == 0) ? pc1[i][0] *Math.sqrt(eigenvalue):-pc1[i][0] *Math.sqrt(eigenvalue);

	                FileWriter fw2 = new FileWriter(new File("./data/test3.txt"));
	                for( int i = 0 ; i < seed_mat.getRowDimension(); i++ ) fw2.write(String.valueOf(pc1[i][0]) + "\n");
	                fw2.close();

	                return eigenvalue;
	        }
			
			ralp_i = ralp_new;
			mat2 = mat3;
		} 
	}

	/**
	 * Expects no header line: every line, the first included, is a label followed by n
	 * whitespace-separated values, and n is taken from the token count of the first line.
	 */
	private double[][] load_symmetric_matrix( String infilename ) throws IOException{
		BufferedReader br1 = new BufferedReader(new FileReader(new File(infilename)));
		String line = null;
		line = br1.readLine();
		String[] first_line = line.split("\\s+"); // blank or tab 
		title = new String[first_line.length-1];
		
		// generate initial variable
		int count = 0;
		int len = first_line.length-1;
		// The reader is closed and the file reopened, so the first line is read again as a data
		// row.
		br1.close();
		
		// create matrix
		BufferedReader br = new BufferedReader(new FileReader(new File(infilename)));
		line = null;

		double[][] ori_matrix = new double[len][len];

		// each line: title followed by its distances
		while( (line = br.readLine()) != null ){
			String[] s = line.split("\\s+"); // blank or tab 
			title[count] = s[0];

			// Values on file line count fill column count, so the file's rows become columns of
			// ori_matrix.
			for( int i = 1 ; i < s.length; i++ ) ori_matrix[i - 1][count] = Double.parseDouble(s[i]);
			System.out.print("\r"+(count + 1));

			count++;
		}
		br.close();

		System.out.println("matrix load complete!");
		
		return ori_matrix;
	}
	
	/**
	 * Expects a tab-separated header whose first cell is skipped and whose other cells become the
	 * titles. Each following line has its first cell skipped and its other cells read as
	 * distances; cells a line lacks stay 0 until mirrored below.
	 */
	private double[][] load_nonsymmetric_matrix( String infilename, boolean triangle ) throws IOException{
		
		BufferedReader br = new BufferedReader(new FileReader(new File(infilename)));
		String line = null;
		line = br.readLine();
		String[] first_line = line.split("\t");
		title = new String[first_line.length-1];
		for( int i = 1 ; i < first_line.length ; i++ ) title[i-1] = first_line[i];
		
		// generate initial variable
		int count = 0;
		int len = first_line.length-1;
		double[][] ori_matrix = new double[len][len];

		while( (line = br.readLine()) != null ){
			String[] s = line.split("\t");

			// As in load_symmetric_matrix, file line count fills column count.
			for( int i = 1 ; i < s.length; i++ ) ori_matrix[i - 1][count] = Double.parseDouble(s[i]);
			System.out.print("\r"+(count + 1));

			count++;
		}
		br.close();

		System.out.println("matrix load complete!");
		
		if( triangle ){ // upper triangle matrix to symmetric matrix
			// Copies each stored entry above the diagonal into its mirror below it.
			for( int i = 0 ; i < ori_matrix.length ; i++ )
				for( int j = i+1 ; j < ori_matrix.length ; j++ )
					ori_matrix[j][i] = ori_matrix[i][j];
		}else{ // lower triangle matrix to symmetric matrix
			// Copies each stored entry below the diagonal into its mirror above it.
			for( int i = 0 ; i < ori_matrix.length ; i++ )
				for( int j = i+1 ; j < ori_matrix.length ; j++ )
					ori_matrix[i][j] = ori_matrix[j][i];
		}
		System.out.println("symmetric original matrix generated");
		
		return ori_matrix;
	}
	
	/**
	 * @return the eigenValue
	 */
	public double[] getEigenValue() {
		return eigenValue;
	}
	/**
	 * @param eigenValue the eigenValue to set
	 */
	public void setEigenValue(double[] eigenValue) {
		this.eigenValue = eigenValue;
	}

	public double[][] getEigenVector() {
		return eigenVector;
	}

	public void setEigenVector(double[][] eigenVector) {
		this.eigenVector = eigenVector;
	}

	public String[] getTitle() {
		return title;
	}

	public void setTitle(String[] title) {
		this.title = title;
	}
}
