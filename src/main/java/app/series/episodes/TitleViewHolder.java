/*
 * Holds the title text view of a header row; the constructor looks it up once so binding code can
 * set the title directly.
 */
package app.series.episodes;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class TitleViewHolder extends RecyclerView.ViewHolder {

    public static final int TYPE_TITLE = 0;

    public final TextView titleView;

    public TitleViewHolder(View itemView) {
        super(itemView);
        itemView.findViewById(2131297940);
        titleView = itemView.findViewById(2131297638);
    }
}
