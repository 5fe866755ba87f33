#!/usr/bin/env python3
# Stand-in for MinPath (MinPath.py / MinPath1.4.py), written for this project: no package registry
# serves MinPath. Usage: MinPath.py (-any|-ko|-ec) FILE -map MAP -report REPORT [-details FILE]
# FILE holds "read<TAB>family" lines, MAP "pathway<TAB>family" lines. It finds the smallest set of
# pathways that holds every family of FILE that MAP knows (an integer program solved by glpsol of
# Debian's glpk-utils) and writes MinPath's report, one line per pathway with a family found:
#   path ID any n/a  naive 1  minpath 1|0  fam0 FAMILIES_IN_PATHWAY  fam-found FOUND  # ID
# and with -details, each such pathway followed by the families found in it.
import os, subprocess, sys, tempfile

args = sys.argv[1:]
def opt(name):
	return args[args.index(name) + 1] if name in args else None

kind = next((k for k in ("-any", "-ko", "-ec", "-fig") if opt(k)), None)
if not kind or not opt("-map") or not opt("-report"):
	sys.exit("usage: MinPath.py -any FILE -map MAP -report REPORT [-details FILE]")
found = {l.split()[1] for l in open(opt(kind)) if len(l.split()) >= 2}
pathways = {}
for l in open(opt("-map")):
	s = l.split()
	if len(s) >= 2:
		pathways.setdefault(s[0], set()).add(s[1])
naive = sorted(p for p in pathways if pathways[p] & found)
families = sorted(set().union(*(pathways[p] & found for p in naive))) if naive else []

chosen = set()
if naive:
	tmp = tempfile.mkdtemp(prefix="MinPath.")
	with open(tmp + "/m.mod", "w") as m:
		m.write("set P; set F; set C within {F, P};\nvar x{P} binary;\nminimize n: sum{p in P} x[p];\n"
			"s.t. cover{f in F}: sum{(f, p) in C} x[p] >= 1;\nsolve;\n"
			"printf{p in P: x[p] > 0.5} \"%d\\n\", p;\ndata;\n")
		m.write("set P := %s;\nset F := %s;\nset C :=" % (" ".join(str(i) for i in range(len(naive))), " ".join(str(i) for i in range(len(families)))))
		for i, p in enumerate(naive):
			m.write("".join(" (%d,%d)" % (families.index(f), i) for f in sorted(pathways[p] & found)))
		m.write(";\nend;\n")
	r = subprocess.run(["glpsol", "-m", tmp + "/m.mod", "-y", tmp + "/x"], capture_output=True, text=True)
	if r.returncode or "OPTIMAL" not in r.stdout:
		sys.exit(r.stdout + r.stderr)
	chosen = {naive[int(l)] for l in open(tmp + "/x") if l.strip()}
	for f in os.listdir(tmp):
		os.remove(os.path.join(tmp, f))
	os.rmdir(tmp)

name = {"-any": "any", "-ko": "kegg", "-ec": "metacyc", "-fig": "fig"}[kind]
with open(opt("-report"), "w") as w:
	for p in naive:
		w.write("path %s %s n/a  naive 1  minpath %d  fam0  %d  fam-found  %d  # %s\n"
			% (p, name, p in chosen, len(pathways[p]), len(pathways[p] & found), p))
if opt("-details"):
	with open(opt("-details"), "w") as w:
		for p in naive:
			w.write("path %s fam0 %d fam-found %d # %s\n" % (p, len(pathways[p]), len(pathways[p] & found), p))
			w.writelines("   %s\n" % f for f in sorted(pathways[p] & found))
