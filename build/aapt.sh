#!/bin/bash
# Links src/main/res with Debian's aapt: unpacks the AAR dependencies into target/classes, pins the raw
# and xml resources to the literal ids of app.mahjong.ResourceIds / XmlResourceIds (public.xml), writes
# R.java and one resource APK for Robolectric.
set -e
t=target; mkdir -p $t/classes $t/generated-sources/r $t/aar-x $t/res/values
res=(-S src/main/res -S $t/res); pkgs=()
for a in $t/aar/*.aar; do
  d=$t/aar-x/$(basename $a .aar); rm -rf $d; mkdir -p $d; (cd $d && unzip -qo ../../../$a)
  [ -f $d/classes.jar ] && (cd $t/classes && unzip -qo ../../$d/classes.jar)
  [ -d $d/res ] && res+=(-S $d/res) && sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' $d/res/values/*.xml 2>/dev/null || true
  pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
done
# public.xml: every raw/xml file that exists keeps the id its constant holds
j=src/main/java/app/mahjong
{ echo '<resources>'
  for type in raw:ResourceIds xml:XmlResourceIds; do
    for f in src/main/res/${type%%:*}/*; do
      [ -f "$f" ] || continue; n=$(basename "${f%.*}")
      id=$(sed -n "s/.*int $n = \([0-9]*\);.*/\1/p" $j/${type#*:}.java)
      [ -n "$id" ] && printf '  <public type="%s" name="%s" id="0x%08x"/>\n' "${type%%:*}" "$n" "$id"
    done
  done
  echo '</resources>'; } > $t/res/values/public.xml
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r --extra-packages "$extra" -F $t/resources.ap_
mkdir -p $t/test-classes/com/android/tools
rm -rf $t/classes/META-INF
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/$t/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > $t/test-classes/com/android/tools/test_config.properties
