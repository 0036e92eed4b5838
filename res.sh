#!/bin/bash
# Run by Maven (process-sources). Needs: apt-get install aapt android-framework-res unzip
# AARs (target/dependency) -> classes into target/classes; res + src/main/res -> aapt -> target/app.ap_ + R classes
set -e
cd target
p() { grep -o 'package="[^"]*' $1 | cut -c10-; }
for f in dependency/*.aar; do
  d=${f%.aar}; unzip -qo $f -d $d; unzip -qo $d/classes.jar -d classes
  L+=" $(p $d/AndroidManifest.xml)"
  [ -d $d/res ] && S+=" -S $d/res"
done
# aapt2-only <id name=x/> (lifecycle, savedstate) -> <item type="id" name=x/>
grep -rl '<id ' dependency/*/res | xargs -r sed -i 's/<id /<item type="id" /'
A=$(p ../src/main/AndroidManifest.xml); R=gen/${A//.//}/R.java
mkdir -p gen
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J gen -F app.ap_
# each library's R = empty subclasses of the app's R classes (fields resolve through the superclass)
sed -i 's/final class/class/' $R
B=$(sed -n "s/ *public static class \(.*\) {/public static class \1 extends $A.R.\1 {}/p" $R)
for l in $L; do mkdir -p gen/${l//.//}; echo "package $l; public class R {$B}" > gen/${l//.//}/R.java; done
javac -encoding UTF-8 -d classes $(find gen -name R.java)
