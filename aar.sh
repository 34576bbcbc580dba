# Unpacks the AARs of the build (classes into target/classes), then aapt makes R and target/app.ap_.
mkdir -p target/aar;cd target
for a in $(echo $1|tr : ' ');do
d=aar/${a##*/}
unzip -qod $d $a
unzip -qod classes $d/classes.jar
[ -d $d/res/values ]&&S="$S -S $d/res"&&P=$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
sed -i 's/<id /<item type="id" /' aar/*/res/values/*.xml
aapt p -fm -J aar -M ../src/main/AndroidManifest.xml -S ../src/main/res$S --auto-add-overlay --custom-package com.sohu.kuaizhan.wrapper --extra-packages ${P#:} -I /usr/share/android-framework-res/framework-res.apk -F app.ap_
javac -nowarn -d classes `find aar -name R.java`
