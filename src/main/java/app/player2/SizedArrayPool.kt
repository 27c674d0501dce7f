package app.player2

/** An array pool by size class; [weights] counts the arrays held in each of its 9 classes. */
class SizedArrayPool(val weights: IntArray)
