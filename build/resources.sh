#!/usr/bin/env bash
# Run by Maven in generate-sources, after the AARs are copied to target/aar. Unpacks each AAR
# (classes into target/classes, or target/test-classes for the test-only ones), then compiles and
# links every resource with Debian's aapt2 against framework-res.apk into target/resources.ap_,
# the apk that Robolectric loads. The app's ids are held to the committed R.java; the libraries'
# R classes are generated into target/generated-sources/aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target X=target/aar-unpacked GEN=target/generated-sources/aapt
rm -rf "$X" "$GEN" $T/res && mkdir -p "$X" "$GEN" $T/res $T/classes $T/test-classes
links=() packages=()
for aar in $T/aar/*.aar; do
	name=$(basename "$aar" .aar) && dir=$X/$name
	unzip -qo "$aar" -d "$dir"
	case $name in monitor-*|espresso-*) classes=$T/test-classes ;; *) classes=$T/classes ;; esac
	for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
		if [ -f "$jar" ]; then unzip -qo "$jar" -d "$classes"; fi
	done
	rm -rf "$classes/META-INF"
	if [ -d "$dir/res" ]; then
		aapt2 compile --dir "$dir/res" -o $T/res/$name.zip
		links+=(-R $T/res/$name.zip)
	fi
	if [ -s "$dir/R.txt" ]; then
		packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
	fi
done
# copy-dependencies never removes an AAR: clearing the folder drops one that the POM no longer names
rm -rf $T/aar
aapt2 compile --dir src/main/res -o $T/res/app.zip
# One line per int field of R.java outside styleable: com.garmevia.smartalarm:TYPE/NAME = 0x7f…
awk '/static final class/ { type = $5 }
	$4 == "int" && type != "styleable" {
		name = $5; if (type == "style") gsub(/_/, ".", name)
		sub(/;/, "", $7); printf "com.garmevia.smartalarm:%s/%s = 0x%08x\n", type, name, $7
	}' src/main/java/com/garmevia/smartalarm/R.java > $T/stable-ids.txt
aapt2 link -I /usr/share/android-framework-res/framework-res.apk --manifest src/main/AndroidManifest.xml \
	--auto-add-overlay "${links[@]}" -R $T/res/app.zip --stable-ids $T/stable-ids.txt \
	--java "$GEN" --extra-packages "$(IFS=:; echo "${packages[*]}")" -o $T/resources.ap_
# The committed R.java is the app's; comments dropped from the others shorten javac's run
rm "$GEN/com/garmevia/smartalarm/R.java"
find "$GEN" -name R.java -exec perl -0pi -e 's#/\*.*?\*/##gs' {} +
