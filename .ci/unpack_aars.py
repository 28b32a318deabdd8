"""Unpacks each AAR that Maven copied to target/aar-files: its res/ and manifest to target/aars/NAME
for aapt, its assets/ to target/merged-assets, its classes.jar (and libs/*.jar) into target/classes, which is on the compile and test
class paths."""
import os, sys, zipfile, io

target = sys.argv[1]
classes = os.path.join(target, "classes")
for name in sorted(os.listdir(os.path.join(target, "aar-files"))):
    aar = zipfile.ZipFile(os.path.join(target, "aar-files", name))
    out = os.path.join(target, "aars", name[:-len(".aar")])
    for entry in aar.namelist():
        if entry.startswith("res/") or entry == "AndroidManifest.xml":
            aar.extract(entry, out)
        elif entry.startswith("assets/") and not entry.endswith("/"):
            aar.extract(entry, os.path.join(target, "merged"))
        elif entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
            with zipfile.ZipFile(io.BytesIO(aar.read(entry))) as jar:
                for member in jar.namelist():
                    if not member.startswith("META-INF/"):
                        jar.extract(member, classes)
