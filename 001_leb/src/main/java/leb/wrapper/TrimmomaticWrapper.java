/*
 * Builds Trimmomatic command lines for paired-end or single-end trimming. threads, adapterPE and
 * adapterSE are read when setPairedEndInput or setSingleEndInput runs, so their setters must be
 * called first to have any effect. The ILLUMINACLIP step joins the prefix, the chosen adapter file
 * and tail into one argument.
 */
package leb.wrapper;

import leb.util.exec.GeneralExecInfo;
import leb.util.exec.SimpleExecTemplate;

public class TrimmomaticWrapper extends SimpleExecTemplate implements GeneralExecInfo {

	public TrimmomaticWrapper(String trimmomaticPath) {
		super(trimmomaticPath);
	}
	
	/**
	 * Default thread count, used unless setThreads is called before an input setter.
	 */
	private int threads = 1;
	/**
	 * Default adapter FASTA paths inside a fixed local installation; replace them through the
	 * setters before choosing an input mode.
	 */
	private String adapterPE = "/jc/bin/Trimmomatic/Trimmomatic-0.32/adapters/TruSeq3-PE.fa";
	private String adapterSE = "/jc/bin/Trimmomatic/Trimmomatic-0.32/adapters/TruSeq3-SE.fa";
	
		
	public int getThreads() {
		return threads;
	}
	public void setThreads(int threads) {
		this.threads = threads;
	}
	public String getAdapterPE() {
		return adapterPE;
	}
	public void setAdapterPE(String adapterPE) {
		this.adapterPE = adapterPE;
	}
	public String getAdapterSE() {
		return adapterSE;
	}
	public void setAdapterSE(String adapterSE) {
		this.adapterSE = adapterSE;
	}
	private static final String illuminaclip = "ILLUMINACLIP:";
	/**
	 * Appended after the adapter path, producing "ILLUMINACLIP:<adapter>:2:30:10".
	 */
	private static final String tail = ":2:30:10";
	public void setPairedEndInput( String read1,
			String read2,
			String pairedForwardFastqOutput,
			String unPairedForwardFastqOutput,
			String pairedReerseFastqOutput,
			String unPairedReverseFastqOutput
			){
		// Trimmomatic reads these positionally: the mode, then the options, the two inputs, and
		// the four outputs in the order paired forward, unpaired forward, paired reverse, unpaired
		// reverse. In paired-end mode the adapter clip is the only trimming step.
		this.addArgument("PE");
		this.addArgument("-threads",threads);
		this.addArgument(read1);
		this.addArgument(read2);

		this.addArgument(pairedForwardFastqOutput);
		this.addArgument(unPairedForwardFastqOutput);
		this.addArgument(pairedReerseFastqOutput);
		this.addArgument(unPairedReverseFastqOutput);
		this.addArgument(illuminaclip+adapterPE+tail);

	}
	
	public void setSingleEndInput( String read, String outSingleFastqOutput){
		
		// Single-end mode takes one input and one output, followed by the steps.
		this.addArgument("SE");
		this.addArgument("-threads",threads);

		this.addArgument(read);
		this.addArgument(outSingleFastqOutput);

		this.addArgument(illuminaclip+adapterSE+tail);
		// Trimmomatic applies steps in the order given, so here adapter clipping comes first and
		// the MINLEN length check comes last.
		this.addArgument("LEADING:3");
		this.addArgument("TRAILING:3");
		this.addArgument("SLIDINGWINDOW:4:15");
		this.addArgument("MINLEN:36");
	}
	
	@Override
	public String getVersion() {
		return "0.32";
	}

}
