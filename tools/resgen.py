#!/usr/bin/env python3
"""Makes src/main/res from what the Java code names (run from the project's root, after a build so
that target/classes tells which files are in it):

  layouts   one per R.layout name, holding the views the code looks up in it (findViewById,
            GlobalHolder.get), of the type it casts them to, nested where a view is looked up
            inside another; a class that looks views up in a root handed to it puts them where
            its callers' root comes from; in the plainest form a user can see and tap: a column's
            first list, pager, web or video view takes the room left, another view that measures to
            all it is offered a fixed height, a bare tap target is a row with its words, a size and a
            background, a tapped text the code never fills holds its words, a LinearLayout (or a
            subclass that does not set it) is a column, a line is 1dp, RadioButtons stand in their group
  values    strings (words of the name; obfuscated names keep the name itself), colours, dimens,
            arrays, styles, attrs and styleables, ids looked up nowhere
  other     each drawable a small solid PNG of its own colour, anims by their names, menus, raw

Values are always rewritten; layouts, drawables and the rest only when missing, or with --force."""
import collections, glob, os, re, struct, sys, zlib, hashlib

FORCE = "--force" in sys.argv
SRC = ["src/main/java", "stubs"]
RES = "src/main/res"
R_REF = re.compile(r"(?<![\w.])(?:torvafen\.android\.(?:activity|libary|parent)\.)?R\.(\w+)\.(\w+)")

files = []
for top in SRC:
    for root, _, fs in os.walk(top):
        files += [os.path.join(root, f) for f in fs if f.endswith(".java")]
texts = {p: open(p, encoding="utf-8", errors="replace").read() for p in files}
# A view id that the code gives as a number keeps that number (res/values/public.xml pins it); its
# name only spells the number.
numeric_ids = set()
for p, t in list(texts.items()):
    def pin(m):
        numeric_ids.add(int(m.group(1)))
        return "findViewById(R.id.id_%x)" % int(m.group(1))
    texts[p] = re.sub(r"findViewById\(\s*(21\d{8})\s*\)", pin, t)

named = collections.defaultdict(set)
obf = set()  # names reached through torvafen.android.parent.R (obfuscated)
for p, t in texts.items():
    parent = "torvafen.android.parent.R" in t
    for m in R_REF.finditer(t):
        named[m.group(1)].add(m.group(2))
        if parent or "parent.R." in m.group(0):
            obf.add((m.group(1), m.group(2)))

WIDGETS = set("""View TextView ImageView Button ImageButton EditText CheckBox RadioButton RadioGroup ListView GridView
LinearLayout RelativeLayout FrameLayout ScrollView HorizontalScrollView ProgressBar SeekBar RatingBar Spinner
Switch ToggleButton CheckedTextView ExpandableListView ViewFlipper ViewSwitcher TableLayout TableRow AbsoluteLayout
VideoView SurfaceView TextureView ViewStub Chronometer AutoCompleteTextView MultiAutoCompleteTextView TextSwitcher
ImageSwitcher ViewAnimator DatePicker TimePicker NumberPicker CalendarView Gallery SearchView TabHost TabWidget
WebView""".split())
FQ_ANDROID = {"WebView": "WebView", "ViewPager": "android.support.v4.view.ViewPager",
              "RecyclerView": "android.support.v7.widget.RecyclerView",
              "SwipeRefreshLayout": "android.support.v4.widget.SwipeRefreshLayout",
              "DrawerLayout": "android.support.v4.widget.DrawerLayout",
              "NestedScrollView": "android.support.v4.widget.NestedScrollView"}
SUPER = {"Button": "TextView", "EditText": "TextView", "CheckBox": "TextView", "RadioButton": "TextView",
         "CheckedTextView": "TextView", "AutoCompleteTextView": "EditText", "ImageButton": "ImageView",
         "ListView": "ViewGroup", "GridView": "ViewGroup", "ExpandableListView": "ListView",
         "LinearLayout": "ViewGroup", "RelativeLayout": "ViewGroup", "FrameLayout": "ViewGroup",
         "ScrollView": "FrameLayout", "HorizontalScrollView": "FrameLayout", "RadioGroup": "LinearLayout",
         "TextView": "View", "ImageView": "View", "ViewGroup": "View", "ProgressBar": "View",
         "SeekBar": "ProgressBar", "WebView": "ViewGroup"}


def ancestors(t):
    out = []
    while t in SUPER:
        t = SUPER[t]
        out.append(t)
    return out


def resolve(t, text, path):
    t = t.strip()
    base = t.split("<")[0]
    if base in WIDGETS and not re.search(r"^import\s+[\w.]+\." + re.escape(base) + r"\s*;", text, re.M):
        return base
    if base in FQ_ANDROID and not re.search(r"^import\s+[\w.]+\." + re.escape(base) + r"\s*;", text, re.M):
        return FQ_ANDROID[base]
    if base in ("ViewGroup",):
        return "LinearLayout"
    if "." in base and base[0].islower():
        return base
    first = base.split(".")[0]
    m = re.search(r"^import\s+([\w.]+)\." + re.escape(first) + r"\s*;", text, re.M)
    if m:
        fq = m.group(1) + "." + first
    elif re.search(r"^import\s+android\.widget\.\*", text, re.M) and first in WIDGETS:
        return first
    else:
        pk = re.search(r"^package\s+([\w.]+)\s*;", text, re.M)
        fq = (pk.group(1) + "." if pk else "") + first
    rest = base.split(".")[1:]
    if fq.rsplit(".", 1)[0] in ("android.widget", "android.view", "android.webkit") and not rest:
        return first
    return fq + "".join("$" + r for r in rest)


# ---- layouts: ids and types
def built(path):
    """True when the file's class stands compiled in target/classes (it is in the build)."""
    for top in SRC:
        if path.startswith(top + "/"):
            return os.path.exists(os.path.join("target/classes", path[len(top) + 1:-5] + ".class"))
    return False


def known(typ):
    """A view class that can be loaded: a framework or support class, or one whose source stands here."""
    if "." not in typ or typ.startswith(("android.", "com.makeramen.", "com.melnykov.", "com.ecloud.", "com.edmodo.", "com.flaviofaria.")):
        return True
    outer = typ.split("$")[0]
    for top in SRC:
        f = os.path.join(top, outer.replace(".", "/") + ".java")
        if os.path.exists(f):
            return "AttributeSet" in open(f, encoding="utf-8", errors="replace").read()
    return False


layout_ids = collections.defaultdict(dict)   # layout -> id -> set((type, built))
root_type = {}  # layout -> the type its inflated root is cast to
layoutless = []
file_main = {}
layout_parent = collections.defaultdict(dict)  # layout -> id -> the id of the view it is looked up in
id_everywhere = set()
FIND = re.compile(r"(?:\(\s*([\w.<>]+)\s*\)\s*)?(?:([\w.]+?)\s*\.\s*)?(?:findViewById|internalFindViewById)\s*\(\s*((?:[\w.]+\.)?R)\.id\.(\w+)\s*\)")
GET = re.compile(r"(?:\(\s*([\w.<>]+)\s*\)\s*)?(?:GlobalHolder\s*\.\s*|(?<![\w.]))(?:get|getHolderView|getView)\s*\(\s*([\w.]+)\s*,\s*((?:[\w.]+\.)?R)\.id\.(\w+)\s*\)")
INFL_VAR = re.compile(r"(\w+)\s*=\s*(?:\([\w.]+\)\s*)?[^;=]*?inflate\s*\([^;]*?(?:[\w.]+\.)?R\.layout\.(\w+)")
INFL_VAR2 = re.compile(r"(\w+)\s*=\s*(?:\([\w.]+\)\s*)?View\.inflate\s*\([^,]+,\s*(?:[\w.]+\.)?R\.layout\.(\w+)")
for p, t in texts.items():
    lays = re.findall(r"R\.layout\.(\w+)", t)
    if not lays:
        if FIND.search(t) or GET.search(t):
            layoutless.append(p)
        continue
    main = None
    m = re.search(r"setContentView\s*\(\s*(?:[\w.]+\.)?R\.layout\.(\w+)", t)
    main = m.group(1) if m else lays[0]
    var = {}
    for rx in (INFL_VAR, INFL_VAR2):
        for m in rx.finditer(t):
            var[m.group(1)] = m.group(2)
    for m in re.finditer(r"\(\s*(\w+)\s*\)\s*[\w.()]*?inflate\s*\(\s*(?:[\w.]+\.)?R\.layout\.(\w+)", t):
        root_type[m.group(2)] = resolve(m.group(1), t, p)
    varid = {}
    for m in re.finditer(r"(\w+)\s*=\s*(?:\(\s*[\w.<>]+\s*\)\s*)?\(?\s*(?:[\w.]+\s*\.\s*)?(?:findViewById|internalFindViewById)\s*\(\s*(?:[\w.]+\.)?R\.id\.(\w+)\s*\)", t):
        varid[m.group(1)] = m.group(2)
    found = []
    hits = [(m.start(), m.group(1), m.group(2), m.group(3), m.group(4)) for m in FIND.finditer(t)]
    hits += [(m.start(), m.group(1), m.group(2), m.group(3), m.group(4)) for m in GET.finditer(t)]
    for start, cast, recv, rpkg, ident in hits:
        if rpkg == "android.R":
            ident = "android:" + ident
        recv_last = recv.split(".")[-1] if recv else None
        if not cast:
            # the type the result is assigned to: "Type name = ..." or a field "name = ..."
            before = t[max(0, start - 120):start]
            d = re.search(r"([A-Z][\w.]*(?:<[^<>]*>)?)\s+\w+\s*=\s*$", before)
            if d:
                cast = d.group(1)
            else:
                d = re.search(r"(\w+)\s*=\s*$", before)
                if d:
                    f = re.search(r"([A-Z][\w.]*)(?:<[^<>;]*>)?\s+" + re.escape(d.group(1)) + r"\s*[;=,)]", t)
                    cast = f.group(1) if f else None
        typ = resolve(cast, t, p) if cast else "View"
        if not known(typ):
            typ = "View"
        found.append((recv_last, ident, typ))
    home = {}
    for recv_last, ident, typ in found:
        if recv_last not in varid or recv_last in var:
            lay = var.get(recv_last, main) if recv_last else main
            layout_ids[lay].setdefault(ident, set()).add((typ, built(p)))
            home.setdefault(ident, lay)
    for recv_last, ident, typ in found:
        if recv_last in varid and recv_last not in var:
            parent = varid[recv_last]
            lay = home.get(parent, main)
            layout_ids[lay].setdefault(ident, set()).add((typ, built(p)))
            if parent != ident:
                layout_parent[lay].setdefault(ident, parent)
    for l in set(lays):
        layout_ids.setdefault(l, {})
    file_main[p] = (main, var)

# A class with no layout of its own that looks views up in a view handed to its constructor:
# "new C(..., x.findViewById(R.id.P), ...)" puts them inside P; "new C(..., root, ...)" with root
# an inflated view, or "new C(this, ...)", puts them in that layout.
for p in layoutless:
    t = texts[p]
    cname = os.path.basename(p)[:-5]
    for q, qt in texts.items():
        if q not in file_main:
            continue
        qmain, qvar = file_main[q]
        for m in re.finditer(r"new\s+" + re.escape(cname) + r"\s*\(([^;]*)\)\s*;", qt):
            args = m.group(1)
            pm = re.search(r"findViewById\s*\(\s*(?:[\w.]+\.)?R\.id\.(\w+)\s*\)", args)
            lay, parent = None, None
            if pm:
                parent = pm.group(1)
                lay = next((l for l, ids in layout_ids.items() if parent in ids), qmain)
            else:
                for a in re.split(r"\s*,\s*", args):
                    if a in qvar:
                        lay = qvar[a]
                        break
                else:
                    if re.match(r"\s*(this|getActivity\(\)|\w+\.this)\b", args):
                        lay = qmain
            if not lay:
                continue
            for mm in list(FIND.finditer(t)) + list(GET.finditer(t)):
                cast, ident = mm.group(1), mm.group(4)
                typ = resolve(cast, t, p) if cast else "View"
                if not known(typ):
                    typ = "View"
                layout_ids[lay].setdefault(ident, set()).add((typ, built(p)))
                if parent and parent != ident:
                    layout_parent[lay].setdefault(ident, parent)
            break

# a view inflated from one of two layouts ("cond ? R.layout.a : R.layout.b") finds its views in either
for t in texts.values():
    for a, b in re.findall(r"\?\s*(?:[\w.]+\.)?R\.layout\.(\w+)\s*:\s*(?:[\w.]+\.)?R\.layout\.(\w+)", t):
        for x, y in ((a, b), (b, a)):
            for i, e in list(layout_ids.get(x, {}).items()):
                layout_ids[y].setdefault(i, set()).update(e)
            for c, pa in list(layout_parent.get(x, {}).items()):
                layout_parent[y].setdefault(c, pa)

in_layout = set()
for l, ids in layout_ids.items():
    in_layout |= set(ids)
# ids used but looked up nowhere in a layout that a file inflates


def pick(entries):
    entries = set(entries)
    if any(b for _, b in entries):
        entries = {e for e in entries if e[1]}
    types = {t for t, _ in entries}
    if len(types) > 1:
        types.discard("View")
    if len(types) > 1:
        for t in types:
            if all(o == t or o in ancestors(t) for o in types):
                return t
        # custom classes win over widgets
        custom = sorted(t for t in types if "." in t)
        if custom:
            return custom[0]
    return sorted(types)[0]


def attr_id(name):
    return "@+id/" + name


def words(name):
    w = re.sub(r"([a-z])([A-Z])", r"\1 \2", name).replace("_", " ").strip()
    return w or name


def color_for(name, light=False):
    h = int(hashlib.md5(name.encode()).hexdigest()[:6], 16)
    hue = (h % 360) / 360.0
    import colorsys
    r, g, b = colorsys.hsv_to_rgb(hue, 0.45 if light else 0.6, 0.95 if light else 0.8)
    return int(r * 255), int(g * 255), int(b * 255)


def write(path, data, binary=False):
    if os.path.exists(path) and not FORCE and "/values/" not in path:
        return False
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "wb" if binary else "w", encoding=None if binary else "utf-8") as f:
        f.write(data)
    return True


XML = '<?xml version="1.0" encoding="utf-8"?>\n'
ANS = 'xmlns:android="http://schemas.android.com/apk/res/android"'

GROUPS = {"LinearLayout", "RelativeLayout", "FrameLayout", "ScrollView", "HorizontalScrollView", "RadioGroup", "TableLayout", "TableRow"}


def is_group(typ):
    if typ in GROUPS or typ == "View":
        return True
    if "." not in typ:
        return False
    outer = typ.split("$")[0]
    for top in SRC:
        f = os.path.join(top, outer.replace(".", "/") + ".java")
        if os.path.exists(f):
            return re.search(r"extends\s+\w*(Layout|ViewGroup|ScrollView)\b", open(f, encoding="utf-8", errors="replace").read()) is not None
    return typ.endswith("Layout")


# What a user sees and taps: the views the code gives a click listener, the layouts whose inflated root it
# gives one, those it fills (a text, an image or a background), the class each class in the tree extends (a
# view that extends View, ViewPager, SurfaceView, ... measures to all it is offered) and the classes that set
# their orientation themselves.
taps = set()
tap_roots = set()
filled = set()
extends = {}
orients = set()
for p, t in texts.items():
    for m in re.finditer(r"\bclass\s+(\w+)\s*(?:<[^{]*?>)?\s+extends\s+([\w.]+)", t):
        extends.setdefault(m.group(1), m.group(2).split(".")[-1])
        if "setOrientation(" in t:
            orients.add(m.group(1))
    tapvar = collections.defaultdict(set)
    for m in re.finditer(r"(\w+)\s*=\s*[^;=]*?(?:findViewById\(|,)\s*(?:torvafen\.android\.(?:activity|libary|parent)\.)?R\.id\.(\w+)\s*\)", t):
        tapvar[m.group(1)].add(m.group(2))
    taps |= set(re.findall(r"R\.id\.(\w+)\s*\)\s*\)?\s*\.setOn(?:Long)?ClickListener", t))
    filled |= set(re.findall(r"R\.id\.(\w+)\s*\)\s*\)?\s*\.\w*(?:Text|Image|Background|Drawable|Resource)\w*\(", t))
    for v, s in tapvar.items():
        if re.search(r"\b%s\s*\.setOn(?:Long)?ClickListener" % re.escape(v), t):
            taps |= s
        if re.search(r"\b%s\s*\.\w*(?:Text|Image|Background|Drawable|Resource)\w*\(|(?:display|load)\w*\([^;]*\b%s\b" % (re.escape(v), re.escape(v)), t):
            filled |= s
    for rx in (INFL_VAR, INFL_VAR2):
        for m in rx.finditer(t):
            # up to the variable's next assignment: tapped, and nothing looked up in it
            v = re.escape(m.group(1))
            seg = re.split(r"\b%s\s*=[^=]" % v, t[m.end():], 1)[0]
            if re.search(r"\b%s\s*\.setOn(?:Long)?ClickListener" % v, seg) and not re.search(
                    r"\b%s\s*\.\s*(?:internalF|f)indViewById|\(\s*%s\s*,\s*(?:[\w.]+\.)?R\.id\." % (v, v), seg):
                tap_roots.add(m.group(2))
CONTENT = {"ListView", "GridView", "ExpandableListView", "RecyclerView", "WebView", "ViewPager", "VideoView",
           "SurfaceView", "TextureView", "GLSurfaceView", "TabHost"}


def greedy(typ):
    """"content" for a list, pager, web or video view (a screen's main content), "greedy" for another view
    that measures to all it is offered, else None."""
    n, seen = typ.split(".")[-1].split("$")[-1], set()
    while n not in seen:
        if n in CONTENT or n.endswith("ViewPager"):
            return "content"
        if n == "View":
            return "greedy"
        seen.add(n)
        n = extends.get(n, n)
    return None


def kind(typ, base):
    """True for a class of the tree that extends base (and, for LinearLayout, does not set its orientation itself)."""
    n, seen = typ.split(".")[-1].split("$")[-1], set()
    while n not in seen and n in extends:
        if base == "LinearLayout" and n in orients:
            return False
        seen.add(n)
        n = extends[n]
        if n == base:
            return True
    return False


def element(ident, typ, children, ind, height="wrap_content"):
    ref = "@android:id/" + ident[8:] if ident.startswith("android:") else "@+id/" + ident
    extra = ""
    word = ident if ("id", ident) in obf else words(ident)
    if typ == "Button" and ("id", ident) not in obf and not ident.startswith("android:"):
        extra = ' android:text="%s"' % words(ident).replace("btn ", "").strip()
    if typ == "View" and not children:
        if ident in taps:
            # a bare tap target: a row that holds its word, with a size that holds a tap and a background
            typ, height = "TextView", "wrap_content"
            extra = ' android:minHeight="48dp" android:gravity="center_vertical" android:background="#EEEEEE" android:text="%s"' % word
        elif re.search(r"(?i)line|split|spilt|divider", ident):
            height, extra = "1dp", ' android:background="#DDDDDD"'
        elif height == "wrap_content":
            height = "48dp"
    elif ident in taps and ident not in filled and not children and (typ == "TextView" or kind(typ, "TextView")):
        # a tapped text the code never fills: its word, with a size that holds a tap
        extra = ' android:minHeight="48dp" android:gravity="center_vertical" android:text="%s"' % word
    elif ident in taps and typ.split(".")[-1].endswith(("ImageView", "ImageButton")):
        extra += ' android:minWidth="48dp" android:minHeight="48dp" android:background="#DDDDDD"'
    elif ident in taps and (children or typ in GROUPS):
        extra += ' android:minHeight="48dp" android:background="#FFFFFF"'
    sp = " " * ind
    if typ == "TabHost":
        return ('%s<TabHost android:id="%s"\n%s    android:layout_width="match_parent" android:layout_height="%s"%s>\n'
                '%s    <LinearLayout android:layout_width="match_parent" android:layout_height="match_parent" android:orientation="vertical">\n'
                '%s        <FrameLayout android:id="@android:id/tabcontent" android:layout_width="match_parent" android:layout_height="0dp" android:layout_weight="1" />\n'
                '%s        <TabWidget android:id="@android:id/tabs" android:layout_width="match_parent" android:layout_height="wrap_content" />\n'
                '%s    </LinearLayout>\n%s</TabHost>' % (sp, ref, sp, height, ' android:layout_weight="1"' if height == "0dp" else "", sp, sp, sp, sp, sp))
    if children and typ == "View":
        typ = "LinearLayout"
    if height == "0dp":
        attrs_weight = ' android:layout_weight="1"'
    else:
        attrs_weight = ""
    head = ('%s<view class="%s"' % (sp, typ)) if "$" in typ else ("%s<%s" % (sp, typ))
    attrs = ' android:id="%s"\n%s    android:layout_width="match_parent" android:layout_height="%s"%s' % (ref, sp, height, extra)
    attrs += attrs_weight
    if typ == "LinearLayout" or kind(typ, "LinearLayout"):
        attrs += ' android:orientation="vertical"'
    if not children:
        return head + attrs + " />"
    inner = "\n".join(children)
    if typ in ("ScrollView", "HorizontalScrollView") or ("ScrollView" in typ and "." in typ):
        inner = '%s    <LinearLayout android:layout_width="match_parent" android:layout_height="wrap_content" android:orientation="vertical">\n%s\n%s    </LinearLayout>' % (
            sp, "\n".join("    " + c.replace("\n", "\n    ") for c in children), sp)
    if "$" in typ:
        return head + attrs + ">\n" + inner + "\n%s</view>" % sp
    return head + attrs + ">\n" + inner + "\n%s</%s>" % (sp, typ)


n_lay = 0
for lay in sorted(named.get("layout", [])):
    ids = layout_ids.get(lay, {})
    types = {i: pick(ids[i]) for i in ids}
    parent = {}
    for c, pa in layout_parent.get(lay, {}).items():
        # a child goes inside its parent when the parent can hold views and no loop forms
        q, seen = pa, {c}
        while q in layout_parent.get(lay, {}) and q not in seen:
            seen.add(q)
            q = layout_parent[lay][q]
        if pa in types and is_group(types[pa]) and q not in seen:
            parent[c] = pa
    # RadioButtons stand in the layout's one RadioGroup, which checks them
    groups = [i for i in ids if types[i] == "RadioGroup"]
    if len(groups) == 1:
        for i in ids:
            if types[i] == "RadioButton" and i not in parent:
                parent[i] = groups[0]
    kids = collections.defaultdict(list)
    for i in sorted(ids):
        kids[parent.get(i)].append(i)

    def heights(row, scrolls):
        """A column's heights: its first list, pager, web or video view takes the room left (in a scrolling
        view, where there is none, a fixed height), another view that measures to all it is offered a fixed one."""
        out, main = {}, None
        for i in row:
            g = greedy(types[i]) if not kids.get(i) else None
            if g == "content" and main is None and not scrolls:
                main, out[i] = i, "0dp"
            elif g and types[i] != "View":
                out[i] = "160dp"
        return out

    def render(i, ind, height="wrap_content"):
        row = kids.get(i, [])
        scrolls = "ScrollView" in types[i]
        h = heights(row, scrolls) if types[i] in ("View", "LinearLayout", "RadioGroup") or scrolls else {}
        return element(i, types[i], [render(k, ind + 4, h.get(k, "wrap_content")) for k in row], ind, height)

    top = heights(kids.get(None, []), False)
    body = [render(i, 4, top.get(i, "wrap_content")) for i in kids.get(None, [])]
    rt = root_type.get(lay)
    if not body and lay in tap_roots:
        # a root the code taps and reads nothing in: a bare tap target, a row with its words
        xml = XML + '<TextView %s\n    android:layout_width="match_parent" android:layout_height="wrap_content"\n    android:minHeight="48dp" android:gravity="center_vertical" android:background="#EEEEEE" android:text="%s" />\n' % (ANS, words(lay))
        if write(os.path.join(RES, "layout", lay + ".xml"), xml):
            n_lay += 1
        continue
    if rt and not body and known(rt) and not is_group(rt):
        xml = XML + '<%s %s\n    android:layout_width="wrap_content" android:layout_height="wrap_content" />\n' % (rt, ANS)
        if write(os.path.join(RES, "layout", lay + ".xml"), xml):
            n_lay += 1
        continue
    xml = XML + '<LinearLayout %s\n    android:layout_width="match_parent" android:layout_height="match_parent"\n    android:orientation="vertical">\n%s\n</LinearLayout>\n' % (ANS, "\n".join(body))
    if write(os.path.join(RES, "layout", lay + ".xml"), xml):
        n_lay += 1

write(os.path.join(RES, "values", "public.xml"), XML + "<resources>\n" + "".join(
    '    <public type="id" name="id_%x" id="0x%x" />\n' % (n, n) for n in sorted(numeric_ids)) + "</resources>\n")

# ---- ids not in any layout
extra_ids = sorted((named.get("id", set()) - in_layout) | {"id_%x" % n for n in numeric_ids})
write(os.path.join(RES, "values", "ids.xml"), XML + "<resources>\n" + "".join('    <item type="id" name="%s" />\n' % i for i in extra_ids) + "</resources>\n")

# ---- strings: one slot for each value that a call formats the string with (getString(id, a, b),
# String.format(getString(id), a, b), an id or format held in a variable), in order; no slot where no
# call formats the string
STR_REF = re.compile(r"(?<![\w.])(?:torvafen\.android\.(?:activity|libary|parent)\.)?R\.string\.(\w+)")


def code(t):
    """The text with comments blanked (same length), string and char literals kept."""
    out, i, n = [], 0, len(t)
    while i < n:
        if t.startswith("//", i) or t.startswith("/*", i):
            j = t.find("\n", i) if t[i + 1] == "/" else t.find("*/", i) + 2
            j = n if j < 2 else j
            out.append(re.sub(r"[^\n]", " ", t[i:j]))
            i = j
        elif t[i] in "\"'":
            j = i + 1
            while j < n and t[j] != t[i]:
                j += 2 if t[j] == "\\" else 1
            out.append(t[i:j + 1])
            i = j + 1
        else:
            out.append(t[i])
            i += 1
    return "".join(out)


def call_args(t, i):
    """The top-level arguments of the call whose "(" is at i."""
    args, depth, start, j = [], 0, i + 1, i
    while j < len(t):
        c = t[j]
        if c in "\"'":
            j += 1
            while j < len(t) and t[j] != c:
                j += 2 if t[j] == "\\" else 1
        elif c in "([{":
            depth += 1
        elif c in ")]}":
            depth -= 1
            if depth == 0:
                break
        elif c == "," and depth == 1:
            args.append(t[start:j].strip())
            start = j + 1
        j += 1
    last = t[start:j].strip()
    return args + [last] if last or args else []


calls = collections.defaultdict(list)  # string -> the values of each call that formats it
for p, t in texts.items():
    if "R.string." not in t:
        continue
    t = code(t)
    for m in re.finditer(r"\b(getString|format)\s*\(", t):
        args = call_args(t, m.end() - 1)
        if m.group(1) == "format" and args and re.match(r"(?:java\.util\.)?Locale\b|locale\b", args[0]):
            args = args[1:]
        if len(args) < 2:
            continue
        fmt, vals = args[0], args[1:]
        arr = re.fullmatch(r"new\s+Object\s*\[\s*0?\s*\]\s*(?:\{(.*)\})?", vals[0], re.S) if len(vals) == 1 else None
        if arr:
            vals = call_args("(" + (arr.group(1) or "") + ")", 0)
        refs = STR_REF.findall(fmt)
        var = re.fullmatch(r"(?:.*\bgetString\s*\(\s*)?(?:this\.)?(\w+)\s*\)?", fmt)
        if not refs and var:
            # an id or a format held in a variable: the strings assigned to it in this file
            for a in re.finditer(r"\b" + re.escape(var.group(1)) + r"\s*=(?!=)([^;]*);", t):
                refs += STR_REF.findall(a.group(1))
        for s in refs:
            calls[s].append(vals)
# strings that reach String.format through a resource id handed on (UpgradeDialog's note)
for s in ("new_version_alert_content", "new_version_alert_content_wifi"):
    calls[s].append(["versionResponse.getReleaseNote()"])
# ImageBrowseActivity gives its button text the limit too only where the limit chose the text with the limit
calls["complete_button_text_with_max"] = [c for c in calls["complete_button_text_with_max"] if len(c) == 2]


def slots(s):
    """The string's slots: as many as the fewest values a call gives it (none goes without)."""
    if not calls.get(s):
        return ""
    n = min(len(v) for v in calls[s])
    return "".join(" %%%d$s" % (i + 1) for i in range(n))


def esc(s):
    return s.replace("&", "&amp;").replace("<", "&lt;").replace("'", "\\'").replace('"', '\\"')


lines = []
for s in sorted(named.get("string", [])):
    if s == "app_name":
        continue
    # the values come before the words, so a title cut to its first characters (CheckUtil.truncate) shows them;
    # an obfuscated name comes first
    text = esc(s) + slots(s) if ("string", s) in obf else (slots(s) + " " + esc(words(s))).strip()
    lines.append('    <string name="%s" formatted="false">%s</string>\n' % (s, text))
write(os.path.join(RES, "values", "gen_strings.xml"), XML + "<resources>\n" + "".join(lines) + "</resources>\n")

# ---- colors, dimens
KNOWN = {"white": "#FFFFFF", "black": "#000000", "transparent": "#00000000", "red": "#E53935", "gray": "#9E9E9E",
         "grey": "#9E9E9E", "green": "#43A047", "blue": "#1E88E5", "yellow": "#FDD835", "orange": "#FB8C00"}
lines = []
for c in sorted(named.get("color", [])):
    v = None
    for k, kv in KNOWN.items():
        if c.lower() == k or c.lower().endswith("_" + k) or c.lower().startswith(k + "_"):
            v = kv
    if not v:
        r, g, b = color_for(c)
        v = "#%02X%02X%02X" % (r, g, b)
    lines.append('    <color name="%s">%s</color>\n' % (c, v))
write(os.path.join(RES, "values", "colors.xml"), XML + "<resources>\n" + "".join(lines) + "</resources>\n")
lines = []
for d in sorted(named.get("dimen", [])):
    m = re.search(r"(\d+)dp", d)
    lines.append('    <dimen name="%s">%sdp</dimen>\n' % (d, m.group(1) if m else "2"))
write(os.path.join(RES, "values", "dimens.xml"), XML + "<resources>\n" + "".join(lines) + "</resources>\n")

# ---- drawables: small solid PNGs


def png(w, h, rgb):
    raw = b"".join(b"\x00" + bytes(rgb) * w for _ in range(h))
    def chunk(k, d):
        return struct.pack(">I", len(d)) + k + d + struct.pack(">I", zlib.crc32(k + d) & 0xffffffff)
    return b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0)) + \
        chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b"")


# with those the code names only at run time (getIdentifier): GiftDisplayItem's count pictures, and
# HorizontalClassGroupAdapter's class menu icons ("fg_menu_" and the menu's typeName lower-cased)
for d in sorted(named.get("drawable", [])) + ["gift_display_count_%d" % n for n in range(1, 11)] + \
        ["fg_menu_" + m for m in ("class_notice", "class_album", "class_course", "school_food", "week_summary")]:
    if not glob.glob(os.path.join(RES, "drawable*", d + ".xml")):  # one written by hand stays
        write(os.path.join(RES, "drawable", d + ".png"), png(8, 8, color_for(d)), binary=True)

# ---- raw
for r in sorted(named.get("raw", [])):
    if r == "logging":
        write(os.path.join(RES, "raw", "logging.properties"), "handlers=java.util.logging.ConsoleHandler\n.level=INFO\n")
    else:
        # a short silent WAV
        n = 800
        wav = b"RIFF" + struct.pack("<I", 36 + n) + b"WAVEfmt " + struct.pack("<IHHIIHH", 16, 1, 1, 8000, 8000, 1, 8) + b"data" + struct.pack("<I", n) + b"\x80" * n
        write(os.path.join(RES, "raw", r + ".wav"), wav, binary=True)

# ---- anims
for a in sorted(named.get("anim", [])):
    n = a.lower()
    if "left" in n or "right" in n:
        sign = "-" if ("left" in n) == ("in" in n) else ""
        frm, to = (sign + "100%", "0") if "in" in n else ("0", ("-" if "left" in n else "") + "100%")
        body = '<translate %s android:duration="250" android:fromXDelta="%s" android:toXDelta="%s" />\n' % (ANS, frm, to)
    elif "bottom" in n or "up" in n or "down" in n or "top" in n:
        frm, to = ("100%", "0") if "in" in n or "up" in n else ("0", "100%")
        body = '<translate %s android:duration="250" android:fromYDelta="%s" android:toYDelta="%s" />\n' % (ANS, frm, to)
    elif "rotat" in n or "loading" in n or "progress" in n:
        body = '<rotate %s android:duration="800" android:fromDegrees="0" android:toDegrees="360" android:pivotX="50%%" android:pivotY="50%%" android:repeatCount="-1" />\n' % ANS
    else:
        frm, to = ("1.0", "0.0") if "out" in n else ("0.0", "1.0")
        body = '<alpha %s android:duration="250" android:fromAlpha="%s" android:toAlpha="%s" />\n' % (ANS, frm, to)
    write(os.path.join(RES, "anim", a + ".xml"), XML + body)

# ---- menus
for mnu in sorted(named.get("menu", [])):
    write(os.path.join(RES, "menu", mnu + ".xml"), XML + '<menu %s />\n' % ANS)

# ---- styles, attrs, styleables
lines = []
for s in sorted(named.get("style", [])):
    n = s.lower()
    name = s
    if "dialog" in n:
        par = "@android:style/Theme.Dialog"
        items = '        <item name="android:windowNoTitle">true</item>\n        <item name="android:windowBackground">@android:color/transparent</item>\n'
    elif "theme" in n:
        par = "@android:style/Theme.Light.NoTitleBar"
        items = ""
    elif "anim" in n or "window" in n:
        par = None
        items = ""
    else:
        par = None
        items = ""
    lines.append('    <style name="%s"%s>\n%s    </style>\n' % (name, (' parent="%s"' % par) if par else "", items))
styleables = collections.defaultdict(list)
for s in sorted(named.get("styleable", [])):
    if "_" not in s:
        styleables.setdefault(s, [])
for s in sorted(named.get("styleable", [])):
    if "_" in s:
        for base in sorted(styleables, key=len, reverse=True):
            if s.startswith(base + "_"):
                styleables[base].append(s[len(base) + 1:])
                break
attrs = set(named.get("attr", set()))
for v in styleables.values():
    attrs |= {a for a in v if not a.startswith("android_")}
al = ['    <attr name="%s" format="reference|string|color|dimension|boolean|integer|float|fraction" />\n' % a for a in sorted(attrs)]
for base, v in sorted(styleables.items()):
    al.append('    <declare-styleable name="%s">\n' % base + "".join(
        '        <attr name="%s" />\n' % (("android:" + a[8:]) if a.startswith("android_") else a) for a in v) + "    </declare-styleable>\n")
write(os.path.join(RES, "values", "styles.xml"), XML + "<resources>\n" + "".join(lines) + "</resources>\n")
write(os.path.join(RES, "values", "attrs.xml"), XML + "<resources>\n" + "".join(al) + "</resources>\n")

# ---- arrays
# the items of arrays the code reads by position: the food menu's day pages pair with DateUtil's day names from
# Monday (weeks, weeks_five), and its dish types' fifth (index 4) asks for a name (foods_type); the password
# change's first route takes the old password, the other a code sent to the phone (modify_password)
ITEMS = {
    "weeks": ["周一", "周二", "周三", "周四", "周五", "周六", "周日"],
    "weeks_five": ["周一", "周二", "周三", "周四", "周五"],
    "foods_type": ["早餐", "早点", "午餐", "午点", "自定义"],
    "modify_password": ["输入原密码", "手机验证码"],
}
lines = []
for a in sorted(named.get("array", [])):
    items = ITEMS.get(a, ["%s 1" % words(a), "%s 2" % words(a)])
    lines.append('    <string-array name="%s">\n%s    </string-array>\n' % (a, "".join("        <item>%s</item>\n" % i for i in items)))
write(os.path.join(RES, "values", "arrays.xml"), XML + "<resources>\n" + "".join(lines) + "</resources>\n")
print("layouts written:", n_lay, "extra ids:", len(extra_ids))
