#!/usr/bin/env python3
"""Packs the bundled test configurations: ../testConfigs/TestConfigurations/<standard>/<id>.zip holds <id>/ with the
files of <standard>/<id>/ here and the rule files of common/; the MD5 of each zip goes into ../testConfigs/TestConfigurations.xml.
The zips are the same bytes for the same files (fixed dates, sorted names)."""
import hashlib, os, re, zipfile

here = os.path.dirname(os.path.abspath(__file__))
out = os.path.join(here, '..', 'testConfigs')
set_path = os.path.join(out, 'TestConfigurations.xml')
config_set = open(set_path, encoding='utf-8').read()
common = os.path.join(here, 'common')
for standard in sorted(os.listdir(here)):
    std_dir = os.path.join(here, standard)
    if standard == 'common' or not os.path.isdir(std_dir):
        continue
    for config_id in sorted(os.listdir(std_dir)):
        files = [os.path.join(common, f) for f in os.listdir(common)]
        files += [os.path.join(std_dir, config_id, f) for f in os.listdir(os.path.join(std_dir, config_id))]
        zip_path = os.path.join(out, 'TestConfigurations', standard, config_id + '.zip')
        os.makedirs(os.path.dirname(zip_path), exist_ok=True)
        with zipfile.ZipFile(zip_path, 'w', zipfile.ZIP_STORED) as zf:
            for f in sorted(files, key=os.path.basename):
                info = zipfile.ZipInfo(config_id + '/' + os.path.basename(f), (2026, 1, 1, 0, 0, 0))
                zf.writestr(info, open(f, 'rb').read())
        md5 = hashlib.md5(open(zip_path, 'rb').read()).hexdigest()
        scope, version = config_id.rsplit('_', 1)
        config_set = re.sub(r'(scope="%s" version="%s">.*?<md5>)[^<]*' % (re.escape(scope), re.escape(version)),
                            r'\g<1>' + md5, config_set, flags=re.S)
        print(standard, config_id, md5)
open(set_path, 'w', encoding='utf-8').write(config_set)
