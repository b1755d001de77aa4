#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: pins each resource that res/ defines and that
com.eldevan.account.R or com.eldevan.common.R names with a number."""
import re,os,glob
root=os.path.dirname(os.path.dirname(os.path.abspath(__file__)))+'/'
TB={0x01:'attr',0x02:'drawable',0x03:'layout',0x04:'anim',0x05:'raw',0x06:'dimen',0x07:'string',0x08:'style',0x0b:'array',0x0c:'color',0x0d:'id'}
pins={}
for p in [root+'src/main/java/com/eldevan/account/R.java',root+'src/main/java/com/eldevan/common/R.java']:
    for line in open(p,encoding='utf-8'):
        m=re.search(r'static (?:final )?int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;',line)
        if m:
            v=int(m.group(2),0); pins[(TB[(v>>16)&0xff],m.group(1))]=v
defined=set()
res=root+'src/main/res/'
for d in os.listdir(res):
    t=d.split('-')[0]
    for f in glob.glob(res+d+'/*'):
        txt=open(f,encoding='utf-8',errors='replace').read() if f.endswith('.xml') else ''
        if t=='values':
            if f.endswith('public.xml'): continue
            for m in re.finditer(r'<(string-array|integer-array|string|color|dimen|style|attr|drawable|integer|bool|array|item|plurals)\b([^>]*)>',txt):
                tag,attrs=m.groups(); nm=re.search(r'name="([^"]+)"',attrs)
                if not nm: continue
                ty={'string-array':'array','integer-array':'array'}.get(tag,tag)
                if tag=='item':
                    tm=re.search(r'type="([^"]+)"',attrs)
                    if not tm: continue
                    ty=tm.group(1)
                defined.add((ty,nm.group(1).replace('.','_')))
        else:
            defined.add((t,os.path.basename(f).split('.')[0]))
        for m in re.finditer(r'@\+id/(\w+)',txt): defined.add(('id',m.group(1)))
ents=sorted((v,t,n) for (t,n),v in pins.items() if (t,n) in defined)
with open(res+'values/public.xml','w') as o:
    o.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Pins the ids that com.eldevan.account.R and com.eldevan.common.R give. -->\n<resources>\n')
    for v,t,n in ents: o.write('    <public type="%s" name="%s" id="0x%08x"/>\n'%(t,n,v))
    o.write('</resources>\n')
print(len(ents),'pinned')
