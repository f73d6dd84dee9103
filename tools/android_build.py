#!/usr/bin/env python3
"""Android build step run by Maven (generate-sources).

- unpacks the AAR libraries copied to target/aars: their classes into target/classes,
  their resources into target/aar-res (rewritten where Debian's aapt can't read them);
- links src/main/res with those resources by aapt into target/app.ap_, with the manifest
  and src/main/assets, and writes the R classes (the app's and each library's);
- writes a view-binding class for each layout of src/main/res/layout;
- writes com/android/tools/test_config.properties so Robolectric loads that package.
"""
import os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, "target")
AARS = os.path.join(TARGET, "aars")
CLASSES = os.path.join(TARGET, "classes")
AAR_RES = os.path.join(TARGET, "aar-res")
GEN = os.path.join(TARGET, "generated-sources", "android")
R_DIR = os.path.join(TARGET, "r")
MAIN = os.path.join(ROOT, "src", "main")
APP_PACKAGE = "com.evletix.coinidentifier"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
ANDROID = "{http://schemas.android.com/apk/res/android}"


def reset(path):
    shutil.rmtree(path, ignore_errors=True)
    os.makedirs(path)


def unpack_aars():
    """Returns [(package, res dir or None, R.txt path or None)] for every AAR."""
    libs = []
    for name in sorted(os.listdir(AARS)):
        if not name.endswith(".aar"):
            continue
        out = os.path.join(AAR_RES, name[:-4])
        os.makedirs(out)
        with zipfile.ZipFile(os.path.join(AARS, name)) as aar:
            package = re.search(rb'package="([^"]+)"', aar.read("AndroidManifest.xml")).group(1).decode()
            for entry in aar.namelist():
                if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                    jar = os.path.join(out, os.path.basename(entry))
                    with open(jar, "wb") as f:
                        f.write(aar.read(entry))
                    with zipfile.ZipFile(jar) as classes:
                        for member in classes.namelist():
                            if not member.endswith("MANIFEST.MF"):
                                classes.extract(member, CLASSES)
                elif entry.startswith("res/") or entry == "R.txt":
                    aar.extract(entry, out)
        res = os.path.join(out, "res")
        res = res if os.path.isdir(res) and os.listdir(res) else None
        rtxt = os.path.join(out, "R.txt")
        libs.append((package, res, rtxt if os.path.exists(rtxt) else None))
    return libs


def api_level(folder):
    m = re.search(r"-v(\d+)$", folder)
    return int(m.group(1)) if m else 0


def fix_library_res(res):
    """Rewrites what Debian's aapt (Android 10) can't read in a library's res folder."""
    for folder in os.listdir(res):
        path = os.path.join(res, folder)
        if api_level(folder) >= 30:
            shutil.rmtree(path)
            continue
        for file in os.listdir(path):
            if not file.endswith(".xml"):
                continue
            fp = os.path.join(path, file)
            with open(fp, encoding="utf-8") as f:
                text = f.read()
            orig = text
            if folder.startswith("values"):
                text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r"<attr \1", text)
                text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r"\1", text)
                text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item name="\1" type="dimen">\2</item>', text)
                text = text.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
            if text != orig:
                with open(fp, "w", encoding="utf-8") as f:
                    f.write(text)
    inline_macros(res)


def inline_macros(res):
    macros = {}
    for folder in os.listdir(res):
        if not folder.startswith("values"):
            continue
        for file in os.listdir(os.path.join(res, folder)):
            fp = os.path.join(res, folder, file)
            with open(fp, encoding="utf-8") as f:
                text = f.read()
            found = re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text)
            if found:
                macros.update((n, v.strip()) for n, v in found)
                with open(fp, "w", encoding="utf-8") as f:
                    f.write(re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", text))
    if not macros:
        return
    for folder in os.listdir(res):
        for file in os.listdir(os.path.join(res, folder)):
            fp = os.path.join(res, folder, file)
            if not file.endswith(".xml"):
                continue
            with open(fp, encoding="utf-8") as f:
                text = f.read()
            new = re.sub(r"@macro/([A-Za-z0-9_.]+)", lambda m: macros.get(m.group(1), m.group(0)), text)
            if new != text:
                with open(fp, "w", encoding="utf-8") as f:
                    f.write(new)


def referenced_ids(dirs):
    ids = set()
    for res in dirs:
        for folder, _, files in os.walk(res):
            for file in files:
                if file.endswith(".xml"):
                    with open(os.path.join(folder, file), encoding="utf-8", errors="replace") as f:
                        ids.update(re.findall(r"@\+?id/([A-Za-z0-9_.]+)", f.read()))
    path = os.path.join(TARGET, "ids-res", "values")
    os.makedirs(path)
    with open(os.path.join(path, "ids.xml"), "w") as f:
        f.write("<resources>\n" + "".join('  <item type="id" name="%s"/>\n' % i for i in sorted(ids)) + "</resources>\n")
    return os.path.dirname(path)


def link(libs):
    dirs = [res for _, res, _ in libs if res]
    app_res = os.path.join(MAIN, "res")
    ids = referenced_ids([app_res] + dirs)
    cmd = ["aapt", "package", "-f", "--auto-add-overlay", "--no-version-vectors",
           "-M", os.path.join(MAIN, "AndroidManifest.xml"), "-I", FRAMEWORK,
           "-F", os.path.join(TARGET, "app.ap_"), "-J", R_DIR, "--output-text-symbols", R_DIR,
           "-S", app_res]
    for d in dirs + [ids]:
        cmd += ["-S", d]
    if os.path.isdir(os.path.join(MAIN, "assets")):
        cmd += ["-A", os.path.join(MAIN, "assets")]
    subprocess.run(cmd, check=True)


def read_symbols(path):
    """(type, name) -> (java type, value) from an R.txt."""
    symbols = {}
    with open(path) as f:
        for line in f:
            parts = line.split(None, 3)
            if len(parts) == 4:
                symbols[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return symbols


def write_r(package, keys, symbols, final):
    by_type = {}
    for t, n in keys:
        if (t, n) in symbols:
            by_type.setdefault(t, []).append((n, symbols[(t, n)]))
    path = os.path.join(GEN, *package.split("."))
    os.makedirs(path, exist_ok=True)
    mod = "public static final" if final else "public static"
    with open(os.path.join(path, "R.java"), "w") as f:
        f.write("package %s;\n\npublic final class R {\n" % package)
        for t in sorted(by_type):
            f.write("  public static final class %s {\n" % t)
            for n, (jt, v) in sorted(by_type[t]):
                f.write("    %s %s %s = %s;\n" % (mod, jt, n, v.replace("{ ", "{").replace(" }", "}") if jt == "int[]" else v))
            f.write("  }\n")
        f.write("}\n")


def write_rs(libs):
    symbols = read_symbols(os.path.join(R_DIR, "R.txt"))
    write_r(APP_PACKAGE, symbols.keys(), symbols, True)
    per_package = {}
    for package, _, rtxt in libs:
        if rtxt and package != APP_PACKAGE:
            per_package.setdefault(package, set()).update(read_symbols(rtxt).keys())
    for package, keys in per_package.items():
        write_r(package, keys, symbols, False)


WIDGETS = {"View": "android.view", "ViewGroup": "android.view", "ViewStub": "android.view",
           "SurfaceView": "android.view", "TextureView": "android.view", "WebView": "android.webkit"}


def camel(name, upper):
    parts = [p for p in re.split(r"[_.]", name) if p]
    s = "".join(p[:1].upper() + p[1:] for p in parts)
    return s if upper else s[:1].lower() + s[1:]


def view_type(tag):
    if "." in tag:
        return tag
    return WIDGETS.get(tag, "android.widget") + "." + tag


def write_bindings():
    layouts = os.path.join(MAIN, "res", "layout")
    if not os.path.isdir(layouts):
        return
    out = os.path.join(GEN, *APP_PACKAGE.split("."), "databinding")
    os.makedirs(out, exist_ok=True)
    for file in sorted(os.listdir(layouts)):
        if not file.endswith(".xml"):
            continue
        layout = file[:-4]
        cls = camel(layout, True) + "Binding"
        root = ET.parse(os.path.join(layouts, file)).getroot()
        root_type = view_type(root.tag)
        fields = []
        for el in root.iter():
            ref = el.get(ANDROID + "id") or ""
            if not ref.startswith("@+id/") and not ref.startswith("@id/"):
                continue
            rid = ref.split("/", 1)[1]
            if el.tag == "include":
                included = el.get("layout").split("/", 1)[1]
                fields.append((camel(rid, False), camel(included, True) + "Binding", rid, True))
            elif el.tag not in ("fragment", "merge", "requestFocus"):
                fields.append((camel(rid, False), view_type(el.tag), rid, False))
        seen, unique = set(), []
        for fld in fields:
            if fld[0] not in seen:
                seen.add(fld[0])
                unique.append(fld)
        lines = ["package %s.databinding;" % APP_PACKAGE, "",
                 "import android.view.LayoutInflater;", "import android.view.View;",
                 "import android.view.ViewGroup;", "import androidx.viewbinding.ViewBinding;",
                 "import %s.R;" % APP_PACKAGE, "",
                 "/** Written by tools/android_build.py from res/layout/%s. */" % file,
                 "public final class %s implements ViewBinding {" % cls,
                 "  private final %s rootView;" % root_type]
        lines += ["  public final %s %s;" % (t, n) for n, t, _, _ in unique]
        params = ", ".join(["%s rootView" % root_type] + ["%s %s" % (t, n) for n, t, _, _ in unique])
        lines += ["", "  private %s(%s) {" % (cls, params), "    this.rootView = rootView;"]
        lines += ["    this.%s = %s;" % (n, n) for n, _, _, _ in unique]
        lines += ["  }", "", "  @Override", "  public %s getRoot() { return rootView; }" % root_type, "",
                  "  public static %s inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }" % cls, "",
                  "  public static %s inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {" % cls,
                  "    View root = inflater.inflate(R.layout.%s, parent, false);" % layout,
                  "    if (attachToParent) parent.addView(root);",
                  "    return bind(root);", "  }", "",
                  "  public static %s bind(View rootView) {" % cls]
        for n, t, rid, inc in unique:
            lines.append("    View %sView = rootView.findViewById(R.id.%s);" % (n, rid))
            lines.append('    if (%sView == null) throw new NullPointerException("Missing required view with ID: %s");' % (n, rid))
        args = ", ".join(["(%s) rootView" % root_type] +
                         [("%s.bind(%sView)" % (t, n)) if inc else "(%s) %sView" % (t, n) for n, t, _, inc in unique])
        lines += ["    return new %s(%s);" % (cls, args), "  }", "}", ""]
        with open(os.path.join(out, cls + ".java"), "w") as f:
            f.write("\n".join(lines))


def write_test_config():
    path = os.path.join(CLASSES, "com", "android", "tools")
    os.makedirs(path, exist_ok=True)
    with open(os.path.join(path, "test_config.properties"), "w") as f:
        f.write("android_resource_apk=%s\n" % os.path.join(TARGET, "app.ap_"))
        f.write("android_merged_manifest=%s\n" % os.path.join(MAIN, "AndroidManifest.xml"))
        f.write("android_custom_package=%s\n" % APP_PACKAGE)


def main():
    for d in (CLASSES, AAR_RES, GEN, R_DIR, os.path.join(TARGET, "ids-res")):
        reset(d)
    libs = unpack_aars()
    for _, res, _ in libs:
        if res:
            fix_library_res(res)
    link(libs)
    write_rs(libs)
    write_bindings()
    write_test_config()


if __name__ == "__main__":
    sys.exit(main())
