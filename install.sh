#!/bin/bash
# Lays out the install folder target/ImageScene (Maven runs this after the jar is made):
#   ImageScene.jar, lib/ (its Class-Path jars), cropjpeg.exe
#   jre/            its own runtime made with jlink: java.home, where the code looks for its files
#   jre/bin/        ASquareImage.exe, ASmallerImage.exe
#   jre/lib/        libbrowserC.so, libwinFileDialog.so (java.library.path)
#   jre/ImageScene/ help pages, tmp/, MyImageScenes/SampleImages and ReducedImages
set -e
cd "$(dirname "$0")"
jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
dest=target/ImageScene
jre=$dest/jre

if [ ! -x $jre/bin/java ]; then
  "$jdk/bin/jlink" --add-modules java.desktop,java.logging,java.management,java.naming,java.xml,jdk.unsupported \
    --strip-debug --no-header-files --no-man-pages --output $jre
fi

cp target/ImageScene.jar $dest/

for lib in browserC winFileDialog; do
  if [ stubs/$lib.c -nt $jre/lib/lib$lib.so ]; then
    gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -o $jre/lib/lib$lib.so stubs/$lib.c
  fi
done

install -m 755 stubs/ASquareImage.exe stubs/ASmallerImage.exe $jre/bin/
install -m 755 stubs/cropjpeg.exe $dest/

mkdir -p $jre/ImageScene/tmp $jre/ImageScene/MyImageScenes/SampleImages $jre/ImageScene/MyImageScenes/ReducedImages
cp -r src/main/install/ImageScene/. $jre/ImageScene/
