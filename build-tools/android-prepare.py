#!/usr/bin/env python3
"""The Android steps that Maven has no plugin for, run before the compilers.

1. Unzips each AAR that maven-dependency-plugin copied to target/aars: classes.jar and libs/*.jar
   into target/classes (so kotlinc, javac and surefire see them), res/ into target/aar-res/<name>,
   rewritten where Debian's aapt v1 can't read today's resources (see BUILD-NOTES.md). An AAR built
   on the old support library is first made over to AndroidX by Jetifier (build-tools/Jetify.java).
2. Runs aapt over src/main/res and the libraries' res: target/generated-sources/r/.../R.java and
   target/resources.apk. The app's R nested classes are made non-final, and each library package
   gets an R whose nested classes extend the app's, so library code finds its fields.
3. Writes com/android/tools/test_config.properties, which Robolectric reads to load the resources.
4. Copies src/main/java into target/sources, leaving out the files listed in the file given as the
   first argument (paths under src/main/java, one a line, # for comments).
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(BASE, "target")
AARS = os.path.join(TARGET, "aars")
AAR_RES = os.path.join(TARGET, "aar-res")
CLASSES = os.path.join(TARGET, "classes")
GEN = os.path.join(TARGET, "generated-sources", "r")
SOURCES = os.path.join(TARGET, "sources")
APP_RES = os.path.join(BASE, "src", "main", "res")
ASSETS = os.path.join(BASE, "src", "main", "assets")
MANIFEST = os.path.join(BASE, "src", "main", "AndroidManifest.xml")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
PACKAGE = "com.talvatro.tianju"
JETIFIER = os.path.join(TARGET, "jetifier")
# The AARs built on the old support library (android.support), which the app's AndroidX doesn't hold.
SUPPORT_LIBRARY_AARS = {"ucrop-2.2.0.aar"}


def unpack_aars():
    """Returns [(package, res dir or None)] for every AAR, unzipping each once."""
    libs = []
    for name in sorted(os.listdir(AARS)):
        if not name.endswith(".aar"):
            continue
        stem = name[:-4]
        res_dir = os.path.join(AAR_RES, stem)
        stamp = os.path.join(AAR_RES, stem + ".done")
        path = os.path.join(AARS, name)
        if name in SUPPORT_LIBRARY_AARS:
            path = jetify(path)
        with zipfile.ZipFile(path) as aar:
            manifest = aar.read("AndroidManifest.xml").decode("utf-8")
            package = re.search(r'package="([^"]+)"', manifest).group(1)
            if not os.path.exists(stamp):
                for entry in aar.namelist():
                    if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                        jar_path = os.path.join(TARGET, "aar-jars", stem + "-" + os.path.basename(entry))
                        os.makedirs(os.path.dirname(jar_path), exist_ok=True)
                        with open(jar_path, "wb") as out:
                            out.write(aar.read(entry))
                        with zipfile.ZipFile(jar_path) as jar:
                            for member in jar.namelist():
                                # Kotlin needs the .kotlin_module files to find top-level functions.
                                if not member.startswith("META-INF/") or member.endswith(".kotlin_module"):
                                    jar.extract(member, CLASSES)
                    elif entry.startswith("res/") and not entry.endswith("/"):
                        aar.extract(entry, os.path.join(AAR_RES, stem))
                if os.path.isdir(os.path.join(res_dir, "res")):
                    rewrite_res(os.path.join(res_dir, "res"))
                os.makedirs(AAR_RES, exist_ok=True)
                open(stamp, "w").close()
        has_res = os.path.isdir(os.path.join(res_dir, "res"))
        libs.append((package, os.path.join(res_dir, "res") if has_res else None))
    return libs


def jetify(aar_path):
    """Answers the AndroidX build of the AAR, written once by Jetifier into target/jetified."""
    out = os.path.join(TARGET, "jetified", os.path.basename(aar_path))
    if not os.path.exists(out):
        os.makedirs(os.path.dirname(out), exist_ok=True)
        jars = [os.path.join(JETIFIER, j) for j in sorted(os.listdir(JETIFIER)) if j.endswith(".jar")]
        subprocess.run(["java", "-cp", os.pathsep.join(jars), os.path.join(BASE, "build-tools", "Jetify.java"),
                        aar_path, out], check=True)
    return out


def rewrite_res(res):
    """Rewrites what aapt v1 can't read, as listed in BUILD-NOTES.md."""
    macros = {}
    for dirpath, _, files in os.walk(res):
        for f in files:
            if f.endswith(".xml") and os.path.basename(dirpath).startswith("values"):
                text = open(os.path.join(dirpath, f), encoding="utf-8").read()
                for m in re.finditer(r'<macro name="([^"]+)">(.*?)</macro>', text, re.S):
                    macros[m.group(1)] = m.group(2).strip()
    counter = 0
    for dirpath, _, files in os.walk(res):
        folder = os.path.basename(dirpath)
        for f in files:
            if not f.endswith(".xml"):
                continue
            path = os.path.join(dirpath, f)
            text = open(path, encoding="utf-8").read()
            orig = text
            text = re.sub(r"<macro name=\"[^\"]+\">.*?</macro>", "", text, flags=re.S)
            for _ in range(3):
                text = re.sub(r"@macro/([A-Za-z0-9_.]+)", lambda m: macros.get(m.group(1), m.group(0)), text)
            text = re.sub(r"@android:color/system_[A-Za-z0-9_]+", "#FF808080", text)
            if folder.startswith("values"):
                text = re.sub(r"<id name=", '<item type="id" name=', text)
                text = re.sub(r'(<item type="id" name="[^"]+")\s*/>', r"\1/>", text)
                text = re.sub(r'<dimen name="([^"]+)">(-?[0-9.]+%)</dimen>',
                              r'<item type="dimen" format="fraction" name="\1">\2</item>', text)

                def styleable(m):
                    body = m.group(0)
                    body = re.sub(r'<attr\b[^>]*name="android:[^"]+"[^>]*>',
                                  lambda a: re.sub(r'\s+format="[^"]*"', "", a.group(0)), body)
                    return body.replace('name="android:lStar"', 'name="lStar"')
                text = re.sub(r"<declare-styleable.*?</declare-styleable>", styleable, text, flags=re.S)
            else:
                text = re.sub(r'\s+android:lStar="[^"]*"', "", text)
                # A forward @id/x before its @+id/x becomes @+id/x.
                seen = set()
                out = []
                for m in re.finditer(r"(@\+?id/)([A-Za-z0-9_]+)|[^@]+|@", text):
                    tok = m.group(0)
                    if m.group(1) == "@id/" and m.group(2) not in seen:
                        tok = "@+id/" + m.group(2)
                    if m.group(2):
                        seen.add(m.group(2))
                    out.append(tok)
                text = "".join(out)
                # An inline <aapt:attr> goes to a drawable of its own, named by the parent's attribute.
                while True:
                    m = re.search(r'<aapt:attr name="([^"]+)">\s*(<.*?)\s*</aapt:attr>', text, re.S)
                    if not m:
                        break
                    counter += 1
                    name = "aapt_inline_%s_%d" % (re.sub(r"\W", "_", f[:-4]), counter)
                    inner = m.group(2)
                    if "xmlns:android" not in inner.split(">", 1)[0]:
                        inner = re.sub(r"^<([\w.]+)",
                                       r'<\1 xmlns:android="http://schemas.android.com/apk/res/android"', inner, count=1)
                    os.makedirs(os.path.join(res, "drawable"), exist_ok=True)
                    with open(os.path.join(res, "drawable", name + ".xml"), "w", encoding="utf-8") as out_file:
                        out_file.write(inner)
                    parent = text.rfind("<", 0, m.start())
                    text = text[:m.start()] + text[m.end():]
                    tag_end = text.find(">", parent)
                    if text[tag_end - 1] == "/":
                        tag_end -= 1
                    text = text[:tag_end] + ' %s="@drawable/%s"' % (m.group(1), name) + text[tag_end:]
            if text != orig:
                open(path, "w", encoding="utf-8").write(text)


def run_aapt(libs):
    manifest = MANIFEST
    if not os.path.exists(manifest):
        manifest = os.path.join(TARGET, "AndroidManifest.xml")
        with open(manifest, "w") as f:
            f.write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="%s">'
                    "<application/></manifest>\n" % PACKAGE)
    if os.path.isdir(GEN):
        shutil.rmtree(GEN)
    os.makedirs(GEN)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-crunch", "--no-version-vectors",
           "-M", manifest, "-I", FRAMEWORK, "-J", GEN, "-F", os.path.join(TARGET, "resources.apk")]
    if os.path.isdir(ASSETS):
        cmd += ["-A", ASSETS]
    if os.path.isdir(APP_RES):
        cmd += ["-S", APP_RES]
    for _, res in libs:
        if res:
            cmd += ["-S", res]
    subprocess.run(cmd, check=True)
    r_java = os.path.join(GEN, *PACKAGE.split("."), "R.java")
    text = open(r_java, encoding="utf-8").read()
    text = text.replace("public static final class", "public static class")
    # Libraries read the renamed lStar attr of their styleables under its android: name.
    text = re.sub(r"(public static final int (\w+)_lStar = (\d+);)", r"\1 public static final int \2_android_lStar = \3;", text)
    open(r_java, "w", encoding="utf-8").write(text)
    nested = re.findall(r"public static class (\w+) \{", text)
    for package in sorted({p for p, _ in libs if p != PACKAGE}):
        folder = os.path.join(GEN, *package.split("."))
        os.makedirs(folder, exist_ok=True)
        body = "".join("    public static class %s extends %s.R.%s {}\n" % (n, PACKAGE, n) for n in nested)
        with open(os.path.join(folder, "R.java"), "w", encoding="utf-8") as f:
            f.write("package %s;\n\npublic final class R {\n%s}\n" % (package, body))
    return manifest


def write_test_config(manifest):
    folder = os.path.join(CLASSES, "com", "android", "tools")
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\n" % manifest)
        f.write("android_resource_apk=%s\n" % os.path.join(TARGET, "resources.apk"))
        f.write("android_merged_assets=%s\n" % ASSETS)
        f.write("android_custom_package=%s\n" % PACKAGE)


def copy_sources(excluded_file):
    excluded = set()
    if excluded_file and os.path.exists(excluded_file):
        for line in open(excluded_file, encoding="utf-8"):
            line = line.split("#", 1)[0].strip()
            if line:
                excluded.add(line)
    src = os.path.join(BASE, "src", "main", "java")
    if os.path.isdir(SOURCES):
        shutil.rmtree(SOURCES)
    kept = 0
    for dirpath, _, files in os.walk(src):
        for f in files:
            rel = os.path.relpath(os.path.join(dirpath, f), src)
            if rel in excluded:
                continue
            dest = os.path.join(SOURCES, rel)
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            shutil.copy2(os.path.join(dirpath, f), dest)
            kept += 1
    print("android-prepare: %d source files in the build, %d kept out" % (kept, len(excluded)))


def main():
    os.makedirs(CLASSES, exist_ok=True)
    libs = unpack_aars()
    manifest = run_aapt(libs)
    write_test_config(manifest)
    copy_sources(sys.argv[1] if len(sys.argv) > 1 else None)


if __name__ == "__main__":
    main()
