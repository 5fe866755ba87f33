#!/usr/bin/env python3
# Stand-in for MetaPhlAn2 (metaphlan2.py), written for this project: no package registry serves
# MetaPhlAn2 (Debian's metaphlan is version 4 and wants its own database). Usage:
#   metaphlan2.py INPUT[,INPUT2] [--input_type fastq|fasta|multifastq|multifasta|bowtie2out|sam]
#     [--bowtie2db INDEX] [--mpa_pkl PKL] [--bt2_ps very-sensitive|sensitive|...] [--bowtie2out FILE]
#     [--nproc N] [-o OUT | OUT] [--sample_id_key K] [--sample_id V]
# It maps the reads onto the marker genes with Debian's bowtie2 (INDEX, default db_v20/mpa_v20_m200
# beside the program), writes read<TAB>marker lines to --bowtie2out (default INPUT.bowtie2out.txt,
# none with --no_map), and gives each clade of the database (PKL: MetaPhlAn2's bz2 pickle with
# "markers": {name: {"taxon": "k__...|s__...", "len": n}}, default INDEX.pkl) the mean read
# coverage of its markers. Each lineage level (k__, p__, ... t__) sums the clades below it and is
# printed as the percentage of its rank, after a "#SampleID<TAB>Metaphlan2_Analysis" header, in
# MetaPhlAn2's profile format.
import bz2, os, pickle, subprocess, sys
from collections import defaultdict

args, opts, pos = sys.argv[1:], {}, []
i = 0
while i < len(args):
	if args[i].startswith("-") and i + 1 < len(args) and args[i] not in ("--no_map", "--ignore_viruses",
			"--ignore_eukaryotes", "--ignore_bacteria", "--ignore_archaea"):
		opts[args[i]] = args[i + 1]
		i += 2
	else:
		(pos.append(args[i]) if not args[i].startswith("-") else None)
		i += 1
if not pos:
	sys.exit("usage: metaphlan2.py INPUT --input_type fastq [--bowtie2db INDEX] [--mpa_pkl PKL] [-o OUT]")
index = opts.get("--bowtie2db", os.path.join(os.path.dirname(os.path.realpath(__file__)), "db_v20", "mpa_v20_m200"))
pkl = opts.get("--mpa_pkl", index + ".pkl")
markers = pickle.loads(bz2.BZ2File(pkl).read())["markers"]
kind = opts.get("--input_type", "fastq")

hits = []
if kind == "bowtie2out":
	hits = [l.rstrip("\n").split("\t")[:2] for l in open(pos[0]) if "\t" in l]
else:
	if kind == "sam":
		sam = open(pos[0]).read().splitlines()
	else:
		cmd = ["bowtie2", "--" + opts.get("--bt2_ps", "very-sensitive"), "-x", index, "-U", pos[0],
			"-p", str(max(1, int(opts.get("--nproc", 1)))), "--no-unal", "--no-hd"] + (["-f"] if "fasta" in kind else [])
		r = subprocess.run(cmd, capture_output=True, text=True)
		if r.returncode:
			sys.exit(r.stderr)
		sam = r.stdout.splitlines()
	for l in sam:
		s = l.split("\t")
		if not l.startswith("@") and len(s) > 2 and s[2] != "*" and not int(s[1]) & 4:
			hits.append(s[:3:2])
	if kind != "sam" and "--no_map" not in args:
		with open(opts.get("--bowtie2out", pos[0] + ".bowtie2out.txt"), "w") as w:
			w.writelines("%s\t%s\n" % (r, m) for r, m in hits)

reads = defaultdict(int)
for _, m in hits:
	reads[m] += 1
clade_markers = defaultdict(list)
for m, info in markers.items():
	clade_markers[info["taxon"]].append(m)
level = defaultdict(float)
for taxon, ms in clade_markers.items():
	abundance = sum(reads[m] / float(markers[m]["len"]) for m in ms) / len(ms)
	if abundance > 0:
		parts = taxon.split("|")
		for d in range(1, len(parts) + 1):
			level["|".join(parts[:d])] += abundance
rank_total = defaultdict(float)
for clade, a in level.items():
	rank_total[clade.count("|")] += a

lines = ["%s\t%s\n" % (opts.get("--sample_id_key", "#SampleID"), opts.get("--sample_id", "Metaphlan2_Analysis"))]
for clade in sorted(level, key=lambda c: (c.count("|"), -level[c], c)):
	lines.append("%s\t%.5f\n" % (clade, 100 * level[clade] / rank_total[clade.count("|")]))
out = opts.get("-o") or opts.get("--output_file") or (pos[1] if len(pos) > 1 else None)
(open(out, "w") if out else sys.stdout).writelines(lines)
