/*
 * Holds counts of A, C, G, T, gaps, end gaps and N, and turns them into a GC percentage or a
 * one-letter majority call under two rules.
 */
package leb.seq;

public class Nucleotide {
	public int A = 0;
	public int C = 0;
	public int G = 0;
	public int T = 0;
	public int Gap = 0;
	public int endGap = 0;
	public int N = 0;
	public int total = 0;
	/**
	 * Gaps and N are left out; with no A, C, G or T the result is NaN.
	 */
	public Double getGC_percent(){
		return (G + C) * 100.0 / (A + C + G + T);
	}
	
	/**
	 * A base with at least half the A, C, G, T and gap count also needs MinOccurence reads, or it
	 * gives '-'; A 2, C 1 gives sum 3, threshold 1, 'A'.
	 */
	public char getMajority_pyro(){
		int MinOccurence = 3;
		double sum = A + C + G + T + Gap;
		double AA = A / sum;
		double CC = C / sum;
		double GG = G / sum;
		double TT = T / sum;
		double vGap = Gap / sum;
		if (sum < 10) MinOccurence = 1;
		if (AA >= 0.5) {
			if (A >= MinOccurence) return 'A';
			else return '-';
		}
		else if (CC >= 0.5) {
			if (C >= MinOccurence) return 'C';
			else return '-';
		}
		else if (GG >= 0.5) {
			if (G >= MinOccurence) return 'G';
			else return '-';
		}
		else if (TT >= 0.5) {
			if (T >= MinOccurence) return 'T';
			else return '-';
		}
		else if (vGap > 0.5 && Gap >= MinOccurence) {
			return '-';
		}
		else {
			return 'N';
		}
	}
	
	/**
	 * Needs strictly more than half, so A 5, C 5 gives 'N'; a lowercase letter marks a majority
	 * from a single read.
	 */
	public char getMajority_normal(){
		// majority with threshold value 0.5
		double sum = A + C + G + T + Gap;
		double sum2 = sum + endGap;
		double AA = A / sum;
		double CC = C / sum;
		double GG = G / sum;
		double TT = T / sum;
		double vGap = Gap / sum;
		if (AA > 0.5) {
			if (A == 1) return 'a';
			else return 'A';
		}
		else if (CC > 0.5) {
			if (C == 1) return 'c';
			else return 'C';		
		} else if (GG > 0.5) {
			if (G == 1) return 'g'; 
			else return 'G';
		} else if (TT > 0.5) {
			if (T ==1) return 't';
			else return 'T';
		} else if (vGap > 0.5) {
			return '-';
		}
		else {
			return 'N';
		}
	}
}
