/**
 * Declares an empty class with no members.
 */
public class TrackInfo {
}
