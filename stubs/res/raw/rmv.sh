#!/bin/sh
# Stand-in for the .rmv recording converter: it prints the file given as $1, which
# already holds the text form that Game.loadGame reads. Any further argument is ignored.
cat "$1"
