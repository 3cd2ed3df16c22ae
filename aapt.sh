#!/bin/sh
# Unpacks the AARs that Maven copied to target/aar (their classes into target/classes) and runs Debian's aapt
# over the app's resources and theirs: it writes R (target/generated-sources/r) and target/resources.ap_.
set -e
res="-S src/main/res"; pkgs=""
for aar in target/aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir"; mkdir -p "$dir" target/classes; unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d target/classes
  if [ -d "$dir/res" ]; then
    res="$res -S $dir/res"
    pkgs="$pkgs${pkgs:+:}$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
  fi
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay --extra-packages "$pkgs" -J target/generated-sources/r -M src/main/AndroidManifest.xml -A src/main/assets \
  $res -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
