#!/bin/sh
# Packs src/main/res and the npm files that R.java names into target/resources.ap_ at R.java's ids.
set -e
R=src/main/java/com/pelrotia/pelrotia/R.java
rm -rf target/res target/npm && mkdir -p target/npm target/monitor && cp -r src/main/res target/res
awk 'BEGIN { print "<resources>" } /static final class/ { type = $5 }
  /static int/ { name = $4; if (type == "style") gsub("_", ".", name); sub(";", "", $6)
    printf "<public type=\"%s\" name=\"%s\" id=\"%s\"/>\n", type, name, $6 }
  END { print "</resources>" }' $R > target/res/values/public.xml
cd target/npm
for p in @expo/vector-icons@14.1.0 expo-router@5.1.11 @react-navigation/elements@2.4.3; do
  mkdir -p node_modules/${p%@*} && tar xzf $(npm pack -q $p) -C node_modules/${p%@*} --strip-components 1
done
for f in node_modules/@expo/vector-icons/build/vendor/react-native-vector-icons/Fonts/*.ttf \
    node_modules/expo-router/assets/*.png node_modules/@react-navigation/elements/lib/module/assets/*.png; do
  n=$(echo ${f%.*} | tr A-Z/ a-z_ | tr -cd a-z0-9_) t=raw
  [ ${f##*.} = png ] && t=drawable
  if grep -q " $n =" ../../$R; then cp $f ../res/$t/$n.${f##*.}; fi
done
cd ../..
aapt package -f -M src/main/AndroidManifest.xml -S target/res -I "$1" -F target/resources.ap_
cd target/monitor && jar xf "$2" classes.jar
