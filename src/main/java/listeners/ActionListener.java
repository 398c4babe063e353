package listeners;

/** Takes an episode item's like, share, action and comment callbacks in one listener. */
public interface ActionListener extends LikeListener, ShareListener, EpisodeActionListener, CommentListener {
}
