#!/usr/bin/env python3
"""Unpacks the AARs that maven-dependency-plugin copied into target/deps.

Each AAR's classes.jar (and libs/*.jar) goes into one merged jar, target/aar-classes.jar, but for
the test-only AARs (androidx.test), which go into target/aar-test.jar. Each AAR's res/ folder is
unpacked to target/res/<name>/, target/aapt-res.txt lists "-S <res folder>" for each, and
target/aar-packages.txt their packages, joined by ":", for the app's aapt run.
"""
import os, re, shutil, sys, zipfile, io

TEST_ONLY = ("androidx.test.monitor-", "androidx.tracing.tracing-")
# AndroidX AARs that served libraries need (LeanCloud calls androidx.core's ActivityCompat): their
# classes only, as their res clash with the support library's under aapt.
CLASSES_ONLY = ("androidx.",)

def main(target):
    deps = os.path.join(target, "deps")
    res_root = os.path.join(target, "res")
    shutil.rmtree(res_root, ignore_errors=True)
    merged = {"classes": {}, "test": {}}
    args, packages = [], []
    for name in sorted(os.listdir(deps)):
        if not name.endswith(".aar"):
            continue
        kind = "test" if name.startswith(TEST_ONLY) else "classes"
        base = name[:-4]
        with zipfile.ZipFile(os.path.join(deps, name)) as aar:
            for entry in aar.namelist():
                if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                    with zipfile.ZipFile(io.BytesIO(aar.read(entry))) as jar:
                        for e in jar.namelist():
                            if not e.endswith("/") and e not in merged[kind] and not e.startswith("META-INF/MANIFEST"):
                                merged[kind][e] = jar.read(e)
                elif entry.startswith("res/") and not entry.endswith("/") and kind == "classes" \
                        and not name.startswith(CLASSES_ONLY):
                    out = os.path.join(res_root, base, entry)
                    os.makedirs(os.path.dirname(out), exist_ok=True)
                    with open(out, "wb") as f:
                        f.write(aar.read(entry))
            manifest = aar.read("AndroidManifest.xml").decode("utf-8")
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        res = os.path.join(res_root, base, "res")
        if kind == "classes" and os.path.isdir(res) and not name.startswith(CLASSES_ONLY):
            args.append("-S " + res)
            packages.append(package)
    for kind, entries in merged.items():
        with zipfile.ZipFile(os.path.join(target, "aar-%s.jar" % kind), "w", zipfile.ZIP_DEFLATED) as out:
            for e in sorted(entries):
                out.writestr(e, entries[e])
    with open(os.path.join(target, "aapt-res.txt"), "w") as f:
        f.write("\n".join(args) + "\n")
    with open(os.path.join(target, "aar-packages.txt"), "w") as f:
        f.write(":".join(packages) + "\n")

if __name__ == "__main__":
    main(sys.argv[1])
