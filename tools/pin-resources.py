#!/usr/bin/env python3
# Regenerates src/main/res/values/ids.xml and public.xml so that every resource the project creates keeps the id
# the first commit's R.java gives it. Run from the project's root after adding or removing resources.
import glob, os, re

RJAVA = 'src/main/java/com/zalbetro/launch/GenericMMD/R.java'
RES = 'src/main/res'

given, cls = {}, None
for line in open(RJAVA):
    m = re.search(r'static final class (\w+)', line)
    if m:
        cls = m.group(1)
        continue
    m = re.search(r'int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);', line)
    if m and cls != 'styleable':
        given[(cls, m.group(1))] = int(m.group(2), 0)

ids = set()
for root in ('src/main/java', 'stubs/src'):
    for f in glob.glob(root + '/**/*.java', recursive=True):
        if f.endswith('/R.java'):
            continue
        ids.update(re.findall(r'\bR\.id\.(\w+)', open(f, encoding='utf-8', errors='replace').read()))
for f in glob.glob(RES + '/**/*.xml', recursive=True):
    ids.update(re.findall(r'@\+?id/(\w+)', open(f, encoding='utf-8').read()))
ids = sorted(i for i in ids if ('id', i) in given)

present = {('id', i) for i in ids}
skip = {os.path.join(RES, 'values', n) for n in ('public.xml', 'ids.xml')}
for d in glob.glob(RES + '/*/'):
    kind = os.path.basename(d.rstrip('/')).split('-')[0]
    for f in glob.glob(d + '*'):
        if f in skip:
            continue
        if kind == 'values':
            text = open(f, encoding='utf-8').read()
            for tag, name in re.findall(r'<(string|color|dimen|style|array|string-array|integer-array|attr|declare-styleable|item|bool|integer|plurals)\b[^>]*\bname="([\w.]+)"', text):
                t = {'string-array': 'array', 'integer-array': 'array'}.get(tag, tag)
                if t == 'declare-styleable':
                    continue
                present.add((t, name))
            for name in re.findall(r'<item\b[^>]*type="(\w+)"[^>]*name="(\w+)"', text):
                present.add(name)
            for name in re.findall(r'<item\b[^>]*name="(\w+)"[^>]*type="(\w+)"', text):
                present.add((name[1], name[0]))
        else:
            present.add((kind, os.path.basename(f).split('.')[0]))

with open(os.path.join(RES, 'values', 'ids.xml'), 'w') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for i in ids:
        out.write('    <item type="id" name="%s"/>\n' % i)
    out.write('</resources>\n')
with open(os.path.join(RES, 'values', 'public.xml'), 'w') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for (t, n) in sorted(present, key=lambda k: given.get(k, 0)):
        if (t, n) in given:
            out.write('    <public type="%s" name="%s" id="0x%08x"/>\n' % (t, n, given[(t, n)]))
    out.write('</resources>\n')
