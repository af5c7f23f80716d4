package solvanix.ahh.Listener;

/** Gets the item chosen in a SearchFragment: a symptom String or a Pharmacy, as classType says. */
public interface SearchFragmentListener {
    <T> void searchFragmentResults(Object result, Class<T> classType) throws Exception;
}
