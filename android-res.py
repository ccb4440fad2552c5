#!/usr/bin/env python3
"""Build step between Maven's copying of the AARs and the compilers (run by exec-maven-plugin).

Compiles the app's resources with Debian's aapt against the framework, writes R for the app and for
every library package whose classes use their own R, unpacks the AARs, puts their classes on the class path
(target/classes) and tells Robolectric where the manifest and the resources are.
"""
import glob, os, re, subprocess, zipfile

base = os.path.dirname(os.path.abspath(__file__))
target = os.path.join(base, "target")
aars = []
for path in sorted(glob.glob(os.path.join(target, "aar", "*.aar")), key=lambda d: "material" not in d):
    aars.append(path[:-len(".aar")])
    if not os.path.isdir(aars[-1]):
        with zipfile.ZipFile(path) as z:
            z.extractall(aars[-1])
framework = "/usr/share/android-framework-res/framework-res.apk"
package = "com.melradex.bookkeeping"
classes = os.path.join(target, "classes")
ids_dir = os.path.join(target, "ids", "values")
os.makedirs(ids_dir, exist_ok=True)

# Library classes onto the class path; note each package whose R they read.
referenced = set()
for aar in aars:
    for jar in [os.path.join(aar, "classes.jar")] + glob.glob(os.path.join(aar, "libs", "*.jar")):
        if not os.path.exists(jar):
            continue
        with zipfile.ZipFile(jar) as z:
            for name in z.namelist():
                if name.endswith(".class"):
                    for m in re.finditer(rb"([\w/]+)/R\$", z.read(name)):
                        referenced.add(m.group(1).decode().replace("/", "."))
            z.extractall(classes, [n for n in z.namelist() if not n.startswith("META-INF/")])

# aapt 1 rejects a few forms that newer tools accept: rewrite them in the unpacked copies.
res_dirs = [os.path.join(base, "src", "main", "res"), os.path.join(base, "stubs", "res")]
res_dirs += [os.path.join(a, "res") for a in aars if os.path.isdir(os.path.join(a, "res"))]
forward_ids = set()
for res in res_dirs:
    for path in glob.glob(os.path.join(res, "*", "*.xml")):
        with open(path, encoding="utf-8") as f:
            text = f.read()
        forward_ids.update(re.findall(r'"@id/(\w+)"', text))
        if "/aar/" not in path:
            continue
        fixed = re.sub(r'<id name="(\w+)"\s*/>', r'<item type="id" name="\1"/>', text)
        fixed = re.sub(r'<attr format="[^"]*" name="(android:\w+)"', r'<attr name="\1"', fixed)
        fixed = re.sub(r'<attr name="(android:\w+)" format="[^"]*"', r'<attr name="\1"', fixed)
        if fixed != text:
            with open(path, "w", encoding="utf-8") as f:
                f.write(fixed)
with open(os.path.join(ids_dir, "ids.xml"), "w", encoding="utf-8") as f:
    f.write("<resources>\n%s</resources>\n" % "".join(
        '    <item type="id" name="%s"/>\n' % i for i in sorted(forward_ids)))

packages = set()
for aar in aars:
    with open(os.path.join(aar, "AndroidManifest.xml"), encoding="utf-8") as f:
        packages.update(re.findall(r'package="([\w.]+)"', f.read()))
extra = sorted(p for p in packages if any(r.endswith(p) for r in referenced))
apk = os.path.join(target, "resources.ap_")
manifest = os.path.join(base, "src", "main", "AndroidManifest.xml")
command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest]
for res in res_dirs + [os.path.dirname(ids_dir)]:
    command += ["-S", res]
command += ["-A", os.path.join(base, "src", "main", "assets"), "-I", framework,
            "-J", os.path.join(target, "generated-sources", "r"), "--custom-package", package,
            "--extra-packages", ":".join(extra), "-F", apk]
os.makedirs(os.path.join(target, "generated-sources", "r"), exist_ok=True)
subprocess.run(command, check=True)

config = os.path.join(target, "test-classes", "com", "android", "tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w") as f:
    f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n"
            % (manifest, apk, package))
