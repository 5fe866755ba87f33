#!/bin/bash
# Lays out the lab's layout on a machine that lacks it: the programs and folders that the code
# names with fixed paths (/jc/bin/..., /genetools/..., /storage/..., ...). Run it once as root:
#   sudo bash stubs/lab-layout.sh
# It installs the Debian packages of the programs that are missing, puts the stand-ins of this
# folder in place (/usr/local/bin, /jc/bin/OAU.jar built with javac), links the fixed paths to
# them and makes the folders the code writes to. A path that already holds a file of its own (the
# lab's real layout) is left alone. Idempotent; it does nothing when everything is there.
set -euo pipefail
stubs="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
if [ "$(id -u)" != 0 ]; then
	echo "lab-layout.sh: run it as root (sudo bash stubs/lab-layout.sh)" >&2
	exit 1
fi

# Debian's packages of the programs the jobs run
packages="prodigal hmmer mmseqs2 mafft raxml fasttree mummer ncbi-blast+ diamond-aligner bowtie2 spades
	cd-hit infernal kraken vsearch aragorn glpk-utils python3-biom-format trimmomatic bbmap r-base-core"
missing=$(for p in $packages; do
	dpkg-query -W -f='${Status}\n' "$p" 2>/dev/null | grep -q '^install ok installed' || echo "$p"
done)
# apt-get, tried again while another apt-get holds the lock of a shared machine
apt_get() {
	for i in $(seq 1 30); do apt-get -o DPkg::Lock::Timeout=600 "$@" && return 0; sleep 10; done
	apt-get "$@"
}
if [ -n "$missing" ]; then
	export DEBIAN_FRONTEND=noninteractive
	apt_get update -qq
	apt_get install -y -qq --no-install-recommends $missing
fi

ours() { grep -qs 'written for this project' "$1"; }
# place SRC DEST: copies a stand-in, unless the lab's own program is there
place() {
	if [ -e "$2" ] && ! ours "$2"; then return 0; fi
	cmp -s "$1" "$2" || install -D -m 755 "$1" "$2"
}
# link TARGET PATH: a symbolic link, unless the lab's own file is there
link() {
	if [ -e "$2" ] && [ ! -L "$2" ]; then return 0; fi
	if [ "$(readlink "$2")" != "$1" ]; then
		mkdir -p "$(dirname "$2")"
		ln -sfn "$1" "$2"
	fi
}

# the stand-ins of the programs that no registry serves
for s in usearch tRNAscan-SE MinPath.py xTBC emirge; do
	place "$stubs/$s" "/usr/local/bin/$s"
done
q=$(command -v qsub || true)
if [ -z "$q" ] || ours "$q"; then place "$stubs/qsub" /usr/local/bin/qsub; fi
place "$stubs/metaphlan2.py" /opt/metaphlan2/metaphlan2.py
if [ ! -e /jc/bin/OAU.jar ] || { [ -f /jc/bin/.OAU.java ] && ! cmp -s "$stubs/OAU.java" /jc/bin/.OAU.java; }; then
	tmp=$(mktemp -d)
	javac -d "$tmp" "$stubs/OAU.java"
	mkdir -p /jc/bin
	jar cfe /jc/bin/OAU.jar OAU -C "$tmp" .
	cp "$stubs/OAU.java" /jc/bin/.OAU.java
	rm -rf "$tmp"
fi

# the fixed paths of the programs
link /usr/bin/prodigal /jc/bin/64bit/prodigal
link /usr/bin/hmmsearch /jc/bin/64bit/hmmsearch
link /usr/bin/mmseqs /jc/bin/mmseqs
link /usr/bin/mafft /jc/bin/mafft/mafft
if grep -qw avx /proc/cpuinfo; then
	link /usr/bin/raxmlHPC-PTHREADS-AVX /jc/bin/raxmlHPC-PTHREADS-AVX
else
	link /usr/bin/raxmlHPC-PTHREADS /jc/bin/raxmlHPC-PTHREADS-AVX
fi
link /usr/bin/raxmlHPC-PTHREADS /genetools/tool/raxml/raxmlHPC-PTHREADS
for p in nucmer promer show-snps show-coords show-aligns delta-filter mummer dnadiff; do
	link "/usr/bin/$p" "/genetools/tool/mummer/MUMmer3.23/$p"
done
link /usr/bin/fasttreeMP /usr/local/bin/FastTreeMP
link /usr/share/bbmap /opt/bbmap
link /usr/share/trimmomatic /jc/bin/Trimmomatic/Trimmomatic-0.32/adapters
link /usr/share/java/trimmomatic.jar /jc/bin/Trimmomatic/Trimmomatic-0.32/trimmomatic-0.32.jar
link /usr/local/bin/usearch /jc/bin/usearch/usearch10.0.240_i86linux64
link /usr/local/bin/tRNAscan-SE /opt/bin/tRNAscan-SE
link /usr/local/bin/emirge /usr/local/bin/emirge.py
link /usr/local/bin/MinPath.py /usr/local/bin/MinPath1.4.py
link /opt/metaphlan2/metaphlan2.py /usr/local/bin/metaphlan2.py

# the folders the code writes to
for d in /storage/tool/db/fasta /storage/tool/db/uucg /storage/tmp /storage/pangenome/cds_pan \
	/storage/amplicon/processed_data/mtp /storage/amplicon/processed_data/kegg /jc/db/kegg /labdata/ogri \
	/examplelab/tmp /temp /chunlab/ezbiocloud/ubcg /jc/home/user1/project/Lactobacillus/330_Lactobacillus_bcg_outgroup \
	/jc/home/user01/project/UBCG2/gene_sim /jc/home/user01/project/UBCG2/16s_23s \
	/jc/home/researcher/project/UBCG2/23Lactobacillus_paracasei_subsp.paracasei/ssu_lsu \
	/lab/home/user01/project/T2D/healthy/metahit; do
	[ -d "$d" ] || install -d -m 1777 "$d"
done
