#!/bin/bash
# Compiles res/ with the AARs' res into target/resources.ap_ and R classes into target/generated-sources/r
set -e
cd "$(dirname "$0")"
A=../aars/target/aar
out=target/aar-res; rm -rf "$out"; mkdir -p "$out" target/generated-sources/r
args=(); pk=()
for d in "$A"/*/; do
  n=$(basename "$d")
  [ -f "$d/AndroidManifest.xml" ] && pk+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  [ -d "$d/res" ] || continue
  cp -r "$d/res" "$out/$n"
  args+=(-S "$out/$n")
done
# aapt (v1) reads neither <id> tags, formats on android: attrs, nor forward @id references
find "$out" -name '*.xml' -path '*/values*' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g; s#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' {} +
find "$out" -name '*.xml' -path '*/layout*' -exec sed -i 's#"@id/#"@+id/#g' {} +
pk+=(com.videochat.dateu.online com.example.config com.example.other)
extra=$(IFS=:; echo "${pk[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r -F target/resources.ap_ --extra-packages "$extra"
