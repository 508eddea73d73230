/**
 * Registration state of this copy. ImageScene.start fills it in from the command line; until then
 * the program counts as unregistered.
 */
class RegInfo {
  /**
   * These defaults mean unregistered, with no uses and an empty name.
   */
  public boolean registered = false;
  public int useCount = 0;
  public String username = "";
}
