#!/usr/bin/env python3
"""Copies src/main/res to <build dir>/res and adds values/public.xml, so that aapt gives every
resource that exists the value the committed R.java holds for it."""
import os, re, shutil, sys

base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
src = os.path.join(base, 'src/main/res')
target = sys.argv[1] if len(sys.argv) > 1 and not sys.argv[1].startswith('-') else os.path.join(base, 'target')
out = os.path.join(target, 'res')
r_java = os.path.join(base, 'src/main/java/com/peldalio/chocolate/R.java')

def parse(path):
    """(type, name) -> value of each resource an R.java holds."""
    kind, found = None, {}
    for line in open(path, encoding='utf-8'):
        m = re.match(r'\s*public static final class (\w+)', line)
        if m:
            kind = m.group(1)
            continue
        m = re.match(r'\s*public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);', line)
        if m and kind != 'styleable':
            found[(kind, m.group(1))] = int(m.group(2), 0)
    return found

committed = parse(r_java)
ids = {}
for (kind, name), value in committed.items():
    ids.setdefault(kind, {})[name] = value

if 'check' in sys.argv[2:]:
    made = parse(os.path.join(target, 'gen/com/peldalio/chocolate/R.java'))
    wrong = ['%s/%s' % k for k, v in made.items() if committed.get(k) != v]
    sys.exit('resources that R.java lacks or numbers otherwise: ' + ' '.join(sorted(wrong)) if wrong else 0)

defined = {}
def add(kind, name):
    defined.setdefault(kind, set()).add(name)

for d in sorted(os.listdir(src)):
    folder = os.path.join(src, d)
    kind = d.split('-')[0]
    for f in sorted(os.listdir(folder)):
        text = open(os.path.join(folder, f), encoding='utf-8', errors='replace').read() \
            if f.endswith('.xml') else ''
        if kind == 'values':
            for tag, name in re.findall(r'<(string|color|dimen|style|attr|string-array|integer-array|array|item)\s[^>]*?name="([^"]+)"', text):
                if tag == 'item':
                    m = re.search(r'<item\s[^>]*?type="(\w+)"[^>]*?name="%s"|<item\s[^>]*?name="%s"[^>]*?type="(\w+)"' % (re.escape(name), re.escape(name)), text)
                    if m:
                        add(m.group(1) or m.group(2), name)
                    continue
                add({'string-array': 'array', 'integer-array': 'array'}.get(tag, tag), name.replace('.', '_'))
        else:
            add(kind, os.path.splitext(f.replace('.9.png', '.png'))[0])
        for name in re.findall(r'@\+id/(\w+)', text):
            add('id', name)

shutil.rmtree(out, ignore_errors=True)
shutil.copytree(src, out)
os.makedirs(os.path.join(out, 'values'), exist_ok=True)
names = {k: {n.replace('.', '_'): n for n in v} for k, v in defined.items()}
with open(os.path.join(out, 'values/public.xml'), 'w', encoding='utf-8') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for kind in sorted(ids):
        for name, value in sorted(ids[kind].items(), key=lambda e: e[1]):
            if name in names.get(kind, {}):
                f.write('    <public type="%s" name="%s" id="0x%08x" />\n' % (kind, names[kind][name], value))
    f.write('</resources>\n')
missing = sorted('%s/%s' % (k, n) for k in ids for n in ids[k] if n not in names.get(k, {}))
if '-v' in sys.argv:
    print('not defined (%d): %s' % (len(missing), ' '.join(missing)))
