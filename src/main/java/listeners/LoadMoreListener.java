package listeners;

/** Asked for the next page when a list nears its end. */
public interface LoadMoreListener {

    void onLoadMore();
}
