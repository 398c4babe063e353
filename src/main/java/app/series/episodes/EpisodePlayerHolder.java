/*
 * Binds one episode of a series into a player row. The constructor adds a TextureView with a
 * SurfaceListener to the base holder's container, looks up the bar, panels and detail view, and
 * wires listeners so the bar and speed toggle open their panels. bind stores currentEpisode and
 * currentIndex, which EpisodeClickListener later reads, and refills the panels; the player and
 * callbacks are copied in by EpisodeAdapter after construction.
 */
package app.series.episodes;

import app.action.ConstantAction;
import app.cover.SeriesUtils;
import app.holder2.MultiTypeWrapper;
import app.player.DispatchMode;
import app.playback.EventCallback;
import app.playback.PlayCallback;
import app.speed.SpeedOption;
import app.surface.SurfaceListener;
import app.type.ViewType;
import app.ui.episode.EpisodeViewHolder;

import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvatro.tianju.AUIVideoEpisode.component.AUIEpisodeBarComponent;
import com.talvatro.tianju.AUIVideoEpisode.component.AUIEpisodeMultipleComponent;
import com.talvatro.tianju.AUIVideoEpisode.component.AUIEpisodePanelComponent;
import com.talvatro.tianju.AUIVideoEpisode.component.AUIVideoDetailComponent;
import com.talvatro.tianju.network.bean.SeriesDetails;
import com.talvatro.tianju.network.bean.SeriesEpisodeList;

import java.util.ArrayList;
import java.util.List;

public final class EpisodePlayerHolder extends EpisodeViewHolder {
    public final TextureView textureView;
    public final AUIVideoDetailComponent detailView;
    public final AUIEpisodeBarComponent episodeBar;
    public final AUIEpisodePanelComponent episodePanel;
    public final AUIEpisodeMultipleComponent speedPanel;
    public final TextView speedToggle;
    public final EpisodeAdapter adapter;

    public Surface surface;
    public DispatchMode player = null;
    public PlayCallback playCallback = null;
    public EventCallback eventCallback = null;
    public SeriesEpisodeList currentEpisode;
    /**
     * Position of currentEpisode in the series' episode list, from SeriesUtils.indexOfEpisode;
     * used to mark and scroll to that episode in the panel.
     */
    public int currentIndex;

    public EpisodePlayerHolder(EpisodeAdapter adapter, View itemView) {
        super(itemView, false);

        this.adapter = adapter;

        textureView = new TextureView(itemView.getContext());
        textureView.setSurfaceTextureListener(new SurfaceListener(this, 1));

        // Detaches the view from any earlier parent first, since addView throws if the child
        // already has one.
        ViewParent parent = textureView.getParent();
        if (parent != null) ((ViewGroup) parent).removeView(textureView);
        container.addView(textureView);

        detailView = itemView.findViewById(2131297935);
        episodeBar = itemView.findViewById(2131297928);
        episodePanel = itemView.findViewById(2131297942);
        speedPanel = itemView.findViewById(2131297941);
        speedToggle = itemView.findViewById(2131297809);

        speedToggle.setOnClickListener(new EpisodeClickListener(this, 0));
        episodeBar.setOnClickListener(new EpisodeClickListener(this, 1));
        // The panel and its list adapter share one listener instance.
        MultiTypeWrapper panelListener = new MultiTypeWrapper(this, 14);
        episodePanel.listener = panelListener;
        episodePanel.adapter.listener = panelListener;
        ConstantAction speedListener = new ConstantAction(this, 14);
        speedPanel.listener = speedListener;
        speedPanel.adapter.listener = speedListener;
    }

    /**
     * Slides the view in from below when shown, or out downwards when hidden, over 330ms.
     */
    public static void animateVisibility(View view, boolean show) {
        // A null view is ignored, so callers may pass a panel whose lookup found nothing.
        if (view == null) return;
        // Offsets are fractions of the view's own height: 1.0 is one full height below its place,
        // 0.0 is its resting place.
        float fromYDelta = show ? 1.0f : 0.0f;
        float toYDelta = show ? 0.0f : 1.0f;
        TranslateAnimation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, fromYDelta, Animation.RELATIVE_TO_SELF, toYDelta
        );
        anim.setDuration(330);
        view.startAnimation(anim);
        // 0 is View.VISIBLE and 8 is View.GONE, so a hidden panel takes no layout space.
        view.setVisibility(show ? 0 : 8);
    }

    @Override
    public ViewType getViewMode() {
        return ViewType.EPISODE;
    }

    @Override
    public void bind(SeriesEpisodeList episode) {
        // Set first because the panel adapter, the scroll below and later clicks all read these
        // fields.
        currentEpisode = episode;
        currentIndex = SeriesUtils.indexOfEpisode(adapter.seriesDetails, episode);

        episodeBar.titleView.setText(currentEpisode != null ? currentEpisode.getTitle() : "");

        // Fill the episode panel with the series' episodes, marking the current one.
        SeriesDetails seriesDetails = adapter.seriesDetails;
        // The panel keeps its previous list when the series is missing or has no episodes.
        if (seriesDetails != null && !seriesDetails.getEpisodes().isEmpty()) {
            List<SeriesEpisodeList> episodes = seriesDetails.getEpisodes();
            episodePanel.adapter.episodes = episodes;
            episodePanel.adapter.selectedIndex = currentIndex;
            episodePanel.adapter.notifyDataSetChanged();
        }

        // A fresh list is built on every bind, so each row's speed panel offers the same five
        // options.
        speedPanel.adapter.speeds = buildSpeedList();
        speedPanel.adapter.notifyDataSetChanged();

        RecyclerView episodeList = episodePanel.recyclerView;
        if (episodeList != null) {
            episodeList.scrollToPosition(currentIndex);
        }
        TextView panelTitle = episodePanel.titleView;
        if (panelTitle != null) {
            panelTitle.setText(currentEpisode != null ? currentEpisode.getTitle() : null);
        }

        // The description is only replaced when an episode is bound; a null episode leaves the
        // previous text in place.
        if (currentEpisode != null) {
            detailView.descriptionView.setText(currentEpisode.getDescription());
        }
    }

    /**
     * Each label matches its rate, e.g. "1.5X" with 1.5f; the rates run from 0.5 to 2.5 in steps
     * of 0.5.
     */
    private List<SpeedOption> buildSpeedList() {
        List<SpeedOption> list = new ArrayList<>();
        list.add(new SpeedOption("0.5X", 0.5f));
        list.add(new SpeedOption("1.0X", 1.0f));
        list.add(new SpeedOption("1.5X", 1.5f));
        list.add(new SpeedOption("2.0X", 2.0f));
        list.add(new SpeedOption("2.5X", 2.5f));
        return list;
    }
}
