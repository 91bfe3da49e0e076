#!/usr/bin/env python3
"""Android build step, run by Maven at generate-sources.

- unzips each AAR from target/aars, puts its classes on target/classes and mends aapt 1 quirks in its res;
- zips the web page (src/main/web) into the assets as TS.zip;
- runs aapt over the app's and the AARs' res into target/resources.ap_ and the R classes; aapt 1 keeps
  the attr type at the id that public.xml gives only if no other type takes ids 1-3, so every other
  type gets a public type id too, in a copy of the app's res;
- drops the generated R.java of packages whose R.java is in the tree;
- makes the stand-in servers' self-signed certificate and the trust store for it.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
target = os.path.join(root, "target")
aar_dir = os.path.join(target, "aar")
classes = os.path.join(target, "classes")
gen = os.path.join(target, "generated-sources", "r")
assets = os.path.join(target, "assets")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
# R classes that the code imports but that no AAR and no committed R.java provides.
EXTRA_R = ["com.talralin.library.standard", "com.tnkfactory.ad.pub", "com.kakao.adfit.ads"]
# Packages whose R.java is committed in the tree.
TREE_R = re.compile(r"^(com/solterio/tsumego|com/dalvetra/[^/]+|androidx/cardview)/R\.java$")


def unpack_aars():
    shutil.rmtree(aar_dir, ignore_errors=True)
    os.makedirs(classes, exist_ok=True)
    packages, res_dirs = [], []
    for aar in sorted(glob.glob(os.path.join(target, "aars", "*.aar"))):
        out = os.path.join(aar_dir, os.path.basename(aar)[:-4])
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        for jar in [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar")):
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    z.extractall(classes, [n for n in z.namelist() if not n.startswith("META-INF/")])
        res = os.path.join(out, "res")
        if os.path.isdir(res) and os.listdir(res):
            fix_res(res)
            res_dirs.append(res)
            manifest = open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8").read()
            packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
    return packages, res_dirs


def fix_res(res):
    for path in glob.glob(os.path.join(res, "values*", "*.xml")):
        text = open(path, encoding="utf-8").read()
        fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        fixed = re.sub(r'(<attr)\s+format="[^"]*"(\s+name="android:[^"]+")', r"\1\2", fixed)
        fixed = re.sub(r'(<attr\s+name="android:[^"]+")\s+format="[^"]*"', r"\1", fixed)
        if fixed != text:
            open(path, "w", encoding="utf-8").write(fixed)


def zip_web():
    os.makedirs(assets, exist_ok=True)
    web = os.path.join(root, "src", "main", "web")
    with zipfile.ZipFile(os.path.join(assets, "TS.zip"), "w", zipfile.ZIP_DEFLATED) as z:
        for dirpath, _, names in os.walk(web):
            for name in sorted(names):
                path = os.path.join(dirpath, name)
                z.write(path, os.path.relpath(path, web))


# aapt 2's type ids; the types it would put at 1-3 go after the last one.
TYPE_IDS = {"bool": 5, "color": 6, "dimen": 7, "drawable": 8, "font": 9, "id": 10, "integer": 11, "interpolator": 12,
            "layout": 13, "menu": 14, "mipmap": 15, "plurals": 16, "raw": 17, "string": 18, "style": 19,
            "transition": 20, "xml": 21}
VALUE_TAG = re.compile(r'<(string-array|integer-array|array|bool|color|dimen|drawable|integer|string|style|plurals|fraction|attr|item)\b([^>]*?)/?>')


def pin_types(res_dirs):
    """Copies the app's res to target/res, with a public entry for each type that public.xml leaves unpinned."""
    app_res = os.path.join(target, "res")
    shutil.rmtree(app_res, ignore_errors=True)
    shutil.copytree(os.path.join(root, "src", "main", "res"), app_res)
    public = open(os.path.join(app_res, "values", "public.xml"), encoding="utf-8").read()
    pinned = {t: int(i, 16) >> 16 & 0xff for t, i in re.findall(r'type="(\w+)"[^>]*id="0x([0-9a-fA-F]+)"', public)}
    first = {}
    for res in [app_res] + res_dirs:
        for d in sorted(os.listdir(res)):
            kind = d.split("-")[0]
            for name in sorted(os.listdir(os.path.join(res, d))):
                path = os.path.join(res, d, name)
                if kind != "values":
                    first.setdefault(kind, name.split(".")[0])
                    continue
                for tag, attrs in VALUE_TAG.findall(open(path, encoding="utf-8").read()):
                    item = re.search(r'\bname="([^":]+)"', attrs)
                    kind = re.search(r'\btype="(\w+)"', attrs) if tag == "item" else None
                    kind = kind.group(1) if kind else {"string-array": "array", "integer-array": "array"}.get(tag, tag)
                    if item and kind != "item":
                        first.setdefault(kind, item.group(1))
    used = set(pinned.values())
    spare = (i for i in range(max(TYPE_IDS.values()) + 1, 0x100) if i not in used)
    lines = []
    for kind in sorted(set(first) - set(pinned)):
        type_id = TYPE_IDS.get(kind)
        if type_id is None or type_id in used:
            type_id = next(spare)
        used.add(type_id)
        lines.append('<public type="%s" name="%s" id="0x7f%02x0000"/>' % (kind, first[kind], type_id))
    with open(os.path.join(app_res, "values", "public_types.xml"), "w", encoding="utf-8") as f:
        f.write("<resources>\n" + "\n".join(lines) + "\n</resources>\n")
    return app_res


def run_aapt(packages, res_dirs):
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay",
           "-M", os.path.join(root, "src", "main", "AndroidManifest.xml"),
           "-S", pin_types(res_dirs)]
    for res in res_dirs:
        cmd += ["-S", res]
    cmd += ["-A", assets, "-I", FRAMEWORK, "-J", gen, "-F", os.path.join(target, "resources.ap_"),
            "--extra-packages", ":".join(sorted(set(packages + EXTRA_R)))]
    result = subprocess.run(cmd, capture_output=True, text=True)
    for line in result.stderr.splitlines():
        if "nothing matches overlay file" not in line:
            print(line, file=sys.stderr)
    if result.returncode != 0:
        sys.exit(result.returncode)
    for dirpath, _, names in os.walk(gen):
        for name in names:
            rel = os.path.relpath(os.path.join(dirpath, name), gen).replace(os.sep, "/")
            if TREE_R.match(rel):
                os.remove(os.path.join(dirpath, name))


def make_certificate():
    keystore = os.path.join(target, "stub-keystore.p12")
    truststore = os.path.join(target, "stub-truststore.p12")
    if os.path.exists(truststore):
        return
    hosts = [line.split()[1] for line in open(os.path.join(root, "stubs", "hosts")) if line.strip() and not line.startswith("#")]
    cert = os.path.join(target, "stub.crt")
    store = ["-storetype", "PKCS12", "-storepass", "changeit"]
    subprocess.run(["keytool", "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=stub", "-ext", "SAN=" + ",".join("dns:" + h for h in hosts),
                    "-keystore", keystore] + store, check=True, capture_output=True)
    subprocess.run(["keytool", "-exportcert", "-alias", "stub", "-file", cert, "-keystore", keystore] + store,
                   check=True, capture_output=True)
    subprocess.run(["keytool", "-importcert", "-noprompt", "-alias", "stub", "-file", cert, "-keystore", truststore] + store,
                   check=True, capture_output=True)


if __name__ == "__main__":
    packages, res_dirs = unpack_aars()
    zip_web()
    run_aapt(packages, res_dirs)
    make_certificate()
