#!/usr/bin/env bash
# Fetches the Android libraries of android-libs.txt (no transitive resolution), unpacks their classes
# into target/classes and compiles the resources with aapt into target/resources.ap_, writing the
# R classes of the libraries' packages. Run by Maven in the initialize phase.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target/libs
[ -f $T/done ] && exit 0
rm -rf $T && mkdir -p $T/aar target/classes target/generated-sources/r
{
  echo '<project><modelVersion>4.0.0</modelVersion><groupId>l</groupId><artifactId>l</artifactId><version>1</version><dependencies>'
  while IFS=: read -r g a v t; do
    echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>$t</type>"
    echo '<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>'
  done < build/android-libs.txt
  echo '</dependencies></project>'
} > $T/pom.xml
mvn -q -B -f $T/pom.xml dependency:copy-dependencies -DoutputDirectory=dl
res=() pkgs=()
for f in $T/dl/*; do
  n=$(basename "$f")
  case "$n" in
    *.jar) unzip -qo "$f" -d target/classes ;;
    *.aar)
      d=$T/aar/${n%.aar}
      unzip -qo "$f" -d "$d"
      [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d target/classes
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
      if [ -d "$d/res" ]; then
        # aapt v1 reads neither <id name=…/> nor the API 31 attribute android:lStar.
        find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -e 's/<id name=/<item type="id" name=/g' -e '/android:lStar/d' {} +
        res+=(-S "$d/res")
      fi ;;
  esac
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J target/generated-sources/r -F target/resources.ap_
# The given R.java keeps its ids: the one aapt writes for the app must agree with it, then goes.
app=target/generated-sources/r/com/telsatia/proxy/R.java
sed -n 's/.*int \([a-zA-Z_0-9]*\) = \(0x[0-9a-f]*\);/int \1=\2;/p' src/main/java/com/telsatia/proxy/R.java | while read -r id; do
  grep -q "$id" $app || { echo "R.java id differs: $id" >&2; exit 1; }
done
rm $app
touch $T/done
