#!/usr/bin/env bash
# Runs Debian's aapt over the app's resources and each unpacked AAR's: R.java (final ids) for the
# app and for every library package, and the binary resource package that Robolectric reads.
set -euo pipefail
target=$1
framework=$2
root=$(cd "$(dirname "$0")/.." && pwd)
gen=$target/generated-sources/r
mkdir -p "$gen" "$target/merged/assets"
libs=()
packages=()
for aar in "$target"/aars/*/; do
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then libs+=(-S "$aar/res"); fi
    package=$(tr '\n' ' ' < "$aar/AndroidManifest.xml" | sed -n 's/.*package="\([^"]*\)".*/\1/p')
    if [ -n "$package" ]; then packages+=("$package"); fi
done
# aapt 1 does not see an @+id declared further down a layout than its first @id use: declare
# every id that a library's layouts name beforehand.
mkdir -p "$target/aapt-ids/values"
{
    echo '<resources>'
    grep -rhoE '"@id/[A-Za-z0-9_]+"' "$target"/aars/*/res/layout* 2>/dev/null | sort -u |
        sed -E 's|"@id/([A-Za-z0-9_]+)"|<item type="id" name="\1"/>|'
    echo '</resources>'
} > "$target/aapt-ids/values/ids.xml"
libs+=(-S "$target/aapt-ids")
# The app's assets and the libraries' (unpacked by unpack_aars.py) go into one folder.
if [ -d "$root/src/main/assets" ]; then cp -r "$root/src/main/assets/." "$target/merged/assets/"; fi
assets=(-A "$target/merged/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors --no-crunch \
    -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${libs[@]}" "${assets[@]}" \
    -I "$framework" -J "$gen" -F "$target/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
