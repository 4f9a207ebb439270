<EMBED type="application/x-java-applet;version=1.2" code=$CODE$ archive=$ARCHIVE$ codebase=$CODEBASE$ width=$WIDTH$ height=$HEIGHT$ name=$NAME$ $EMBEDPARAMS$>
<NOEMBED>$MESSAGE$</NOEMBED>
</EMBED>
