package com.by.happydog.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.by.happydog.R;
import com.by.happydog.adapter.RemoteActionAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the eight dog actions; a tap sends the action to the dog over BLE.
 */
public class ActionActivity extends AppCompatActivity implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Action codes in grid order, "01" to "08". onItemClick reads them by the tapped position, so
     * this list must stay the one handed to the adapter.
     */
    private List<String> actions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action);
        findViewById(R.id.img_return_game).setOnClickListener(v -> finish());
        actions = new ArrayList<>();
        for (int i = 1; i <= 8; i++) {
            // Tapped codes are parsed back as hex: "08" gives 0x08, but a code such as "10" would
            // give 0x10, which is 16.
            actions.add(String.format("%02d", i));
        }
        RecyclerView recyclerView = findViewById(R.id.action_recycler_view);
        // With eight actions and four columns, the grid shows two rows.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        RemoteActionAdapter adapter = new RemoteActionAdapter(R.layout.item_remote_action, actions);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    /**
     * position is the adapter position, which is also the index into actions because both use the
     * same list.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // 0x04 selects the action command; the second byte is the action's two-digit code.
        byte[] bytes = {0x04, (byte) Integer.parseInt(actions.get(position), 16)};
        // The write goes out as a broadcast, with the two bytes under the "text" extra.
        Intent intent = new Intent("com.by.ble.action.write");
        intent.putExtra("text", bytes);
        sendBroadcast(intent);
    }
}
