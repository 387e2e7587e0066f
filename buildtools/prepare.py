#!/usr/bin/env python3
"""Build step run by Maven before compiling (see pom.xml).

1. Unpacks the AARs Maven resolved (target/aar-classpath.txt) and puts their classes.jar and
   libs/*.jar contents into target/classes (test AARs into target/test-classes).
2. Links src/main/res with the AARs' res through Debian's aapt against framework-res.apk, writing
   target/resources.ap_ (read by Robolectric) and R.txt.
3. Writes R.java for every package that reads R (the app's and each AAR's).
4. Copies src/main/java, less the files named in left-out.txt, to target/src-java.
"""
import os, re, shutil, subprocess, sys, zipfile

base, target = sys.argv[1], sys.argv[2]
LEFT_OUT = sys.argv[3] if len(sys.argv) > 3 and sys.argv[3] else os.path.join(base, "left-out.txt")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
# Packages of the app's own code that read R (the first commit's R.java files and R imports).
APP_R_PACKAGES = [
    "com.bralanor.coregame", "com.bralanor.coregame.dynamicRN", "com.bralanor.coregame.dynamicRC",
    "com.bralanor.onboarding", "com.bralanor.pgnotification", "com.bralanor.pgpayment",
    "com.bralanor.pgwebview", "com.bralanor.assetdownloader", "com.bralanor.apptimer",
    "com.bralanor.pglocation", "com.bralanor.pgpermission", "com.cashfree.pg", "com.cashfree.pg.core",
    "com.cashfree.pg.ui", "com.cashfree.pg.base", "com.cashfree.pg.image_caching",
    "paytm.assist.easypay.easypay.appinvoke", "com.razorpay",
]


def read_classpath(name):
    path = os.path.join(target, name)
    if not os.path.exists(path):
        return []
    text = open(path).read().strip()
    return [p for p in text.split(os.pathsep) if p]


def extract_jar(jar_bytes_or_path, dest):
    with zipfile.ZipFile(jar_bytes_or_path) as jar:
        for info in jar.infolist():
            n = info.filename
            if info.is_dir() or n == "META-INF/MANIFEST.MF" or n.endswith("module-info.class") \
                    or n.startswith("META-INF/versions/"):
                continue
            out = os.path.join(dest, n)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            with jar.open(info) as src, open(out, "wb") as dst:
                shutil.copyfileobj(src, dst)


def unpack_aars(aars, classes_dir):
    unpacked = []
    for aar in aars:
        name = os.path.basename(aar)[:-4]
        folder = os.path.join(target, "aar", name)
        stamp = os.path.join(folder, ".done-" + os.path.basename(classes_dir))
        if not os.path.exists(os.path.join(folder, ".unzipped")):
            shutil.rmtree(folder, ignore_errors=True)
            with zipfile.ZipFile(aar) as z:
                z.extractall(folder)
            open(os.path.join(folder, ".unzipped"), "w").close()
        if not os.path.exists(stamp):
            jars = [os.path.join(folder, "classes.jar")]
            libs = os.path.join(folder, "libs")
            if os.path.isdir(libs):
                jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith(".jar")]
            for j in jars:
                if os.path.exists(j):
                    extract_jar(j, classes_dir)
            open(stamp, "w").close()
        unpacked.append(folder)
    return unpacked


def aar_package(folder):
    manifest = os.path.join(folder, "AndroidManifest.xml")
    if not os.path.exists(manifest):
        return None
    m = re.search(r'package="([^"]+)"', open(manifest, encoding="utf-8").read())
    return m.group(1) if m else None


def rewrite_res(src, dst):
    """aapt v1 can't read three forms that newer AAPT2-built AARs use: rewrite them on a copy."""
    shutil.rmtree(dst, ignore_errors=True)
    for root, _, files in os.walk(src):
        rel = os.path.relpath(root, src)
        os.makedirs(os.path.join(dst, rel), exist_ok=True)
        for f in files:
            s, d = os.path.join(root, f), os.path.join(dst, rel, f)
            if not f.endswith(".xml"):
                shutil.copyfile(s, d)
                continue
            text = open(s, encoding="utf-8").read()
            if os.path.basename(root).startswith("values"):
                text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'<attr format="[^"]*" (name="android:translation[XYZ]")', r'<attr \1', text)
                text = re.sub(r'(<attr name="android:translation[XYZ]")\s+format="[^"]*"', r'\1', text)
            else:
                text = text.replace('"@id/', '"@+id/')
            open(d, "w", encoding="utf-8").write(text)


def parse_symbols(path):
    """R.txt lines: 'int type name value' or 'int[] styleable name { ... }'."""
    symbols = {}
    for line in open(path, encoding="utf-8"):
        parts = line.strip().split(" ", 3)
        if len(parts) == 4:
            symbols[(parts[1], parts[2])] = (parts[0], parts[3])
    return symbols


def write_r(package, symbols, keys, out_dir):
    by_type = {}
    for key in keys:
        if key in symbols:
            by_type.setdefault(key[0], []).append(key)
    lines = ["/* Written by buildtools/prepare.py from aapt's R.txt. */", "package %s;" % package, "",
             "public final class R {"]
    for rtype in sorted(by_type):
        lines.append("  public static final class %s {" % rtype)
        for key in sorted(by_type[rtype], key=lambda k: k[1]):
            jtype, value = symbols[key]
            if jtype == "int[]":
                value = "{" + value.strip().strip("{}").strip() + "}"
            lines.append("    public static final %s %s = %s;" % (jtype, key[1], value))
        lines.append("  }")
    lines.append("}")
    folder = os.path.join(out_dir, *package.split("."))
    os.makedirs(folder, exist_ok=True)
    open(os.path.join(folder, "R.java"), "w", encoding="utf-8").write("\n".join(lines) + "\n")


def main():
    classes = os.path.join(target, "classes")
    test_classes = os.path.join(target, "test-classes")
    os.makedirs(classes, exist_ok=True)
    os.makedirs(test_classes, exist_ok=True)
    folders = unpack_aars(read_classpath("aar-classpath.txt"), classes)
    unpack_aars(read_classpath("test-aar-classpath.txt"), test_classes)

    res_dirs, libraries = [], []
    for folder in folders:
        res = os.path.join(folder, "res")
        pkg = aar_package(folder)
        rtxt = os.path.join(folder, "R.txt")
        if pkg and os.path.exists(rtxt):
            libraries.append((pkg, rtxt))
        if os.path.isdir(res) and os.listdir(res):
            copy = os.path.join(target, "aar-res", os.path.basename(folder))
            rewrite_res(res, copy)
            res_dirs.append(copy)

    gen = os.path.join(target, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-crunch",
           "-M", os.path.join(base, "src/main/AndroidManifest.xml"), "-I", FRAMEWORK,
           "-J", gen, "-F", os.path.join(target, "resources.ap_"), "--output-text-symbols", target]
    if os.path.isdir(os.path.join(base, "src/main/res")):
        cmd += ["-S", os.path.join(base, "src/main/res")]
    for d in res_dirs:
        cmd += ["-S", d]
    if os.path.isdir(os.path.join(base, "src/main/assets")):
        cmd += ["-A", os.path.join(base, "src/main/assets")]
    subprocess.run(cmd, check=True)

    symbols = parse_symbols(os.path.join(target, "R.txt"))
    written = set()
    for pkg in APP_R_PACKAGES:
        write_r(pkg, symbols, symbols.keys(), gen)
        written.add(pkg)
    merged = {}
    for pkg, rtxt in libraries:
        if pkg not in written:
            merged.setdefault(pkg, set()).update(parse_symbols(rtxt).keys())
    for pkg, keys in merged.items():
        write_r(pkg, symbols, keys, gen)

    # The sources that are built: src/main/java less left-out.txt.
    left_out = set()
    listing = LEFT_OUT
    if os.path.exists(listing):
        for line in open(listing, encoding="utf-8"):
            line = line.strip()
            if line and not line.startswith("#"):
                left_out.add(line)
    src = os.path.join(base, "src/main/java")
    out = os.path.join(target, "src-java")
    shutil.rmtree(out, ignore_errors=True)
    for root, _, files in os.walk(src):
        for f in files:
            rel = os.path.relpath(os.path.join(root, f), src)
            if rel in left_out or os.path.join("src/main/java", rel) in left_out:
                continue
            dst = os.path.join(out, rel)
            os.makedirs(os.path.dirname(dst), exist_ok=True)
            shutil.copyfile(os.path.join(root, f), dst)


main()
