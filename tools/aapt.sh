#!/usr/bin/env bash
# Compile Android resources with Debian's aapt (v1) for a plain-Maven build.
#   $1 = project basedir, $2 = build directory (target), $3 = framework-res.apk
# Inputs : src/main/AndroidManifest.xml, src/main/res, target/aar/<lib>/ (one folder per AAR:
#          copied by maven-dependency-plugin:copy-dependencies, unzipped by maven-antrun-plugin)
# Outputs: target/generated-sources/aapt/**/R.java (app + one R per library package)
#          target/resources.ap_ (binary manifest + resources.arsc + res/, read by Robolectric)
set -euo pipefail
base=$1 build=$2 framework=$3
aars=$build/aar
gen=$build/generated-sources/aapt
rm -rf "$gen" && mkdir -p "$gen"

res_args=(-S "$base/src/main/res")     # app resources first: left-most -S wins
pkgs=(com.robot.module_main com.robot.common com.soltevel.video)   # the app's own parts share its resources
for d in "$aars"/*/; do
  d=${d%/}
  [ -f "$d/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  # libraries whose R.txt is empty have no resources and need no R class
  if [ -s "$d/R.txt" ]; then pkgs+=("$pkg"); fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
done
extra=$(IFS=:; echo "${pkgs[*]}")


aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -I "$framework" \
  "${res_args[@]}" \
  -J "$gen" \
  --extra-packages "$extra" \
  -F "$build/resources.ap_"
