package CydaNo.app.ForAndroid.Activity;

import CydaNo.app.ForAndroid.InterstitialAds;
import CydaNo.app.ForAndroid.util.ActivityHelper;
import CydaNo.app.ForAndroid.util.Mp3File;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import songmerger.songcutter.mergeranyaudio.R;

/**
 * Cuts the MP3 file in the "key" extra: the frames between a start and an end, in seconds, are
 * saved under a name as a ringtone, alarm, notification or music file under
 * InterstitialAds.audioPath, added to MediaStore with that flag, and shown in SongPreviewActivity.
 */
public class RingdroidEditActivity extends AppCompatActivity {

    String path;
    EditText startText, endText, nameText;
    RadioGroup typeGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityHelper.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringdroid_edit);
        ActivityHelper.paintBackground(this, findViewById(R.id.activity_ringdroid_edit));

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Cut song");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        path = getIntent().getStringExtra("key");
        ((TextView) findViewById(R.id.songName)).setText(new File(path).getName());
        startText = (EditText) findViewById(R.id.starttime);
        endText = (EditText) findViewById(R.id.endtime);
        nameText = (EditText) findViewById(R.id.filename);
        typeGroup = (RadioGroup) findViewById(R.id.tonetype);
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
    }

    private static double seconds(EditText text) {
        try {
            return Double.parseDouble(text.getText().toString());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    void save() {
        double start = seconds(startText);
        double end = seconds(endText);
        String name = nameText.getText().toString().trim();
        if (!(start >= 0 && end > start)) {
            Toast.makeText(this, "Choose an end after the start", Toast.LENGTH_SHORT).show();
            return;
        }
        if (name.isEmpty()) {
            Toast.makeText(this, "Enter a name", Toast.LENGTH_SHORT).show();
            return;
        }
        Mp3File mp3;
        try {
            mp3 = Mp3File.read(path);
        } catch (IOException e) {
            Toast.makeText(this, "Only MP3 files can be cut", Toast.LENGTH_SHORT).show();
            return;
        }
        String folder;
        String flag;
        int type = typeGroup.getCheckedRadioButtonId();
        if (type == R.id.typealarm) {
            folder = "/alarms";
            flag = MediaStore.Audio.Media.IS_ALARM;
        } else if (type == R.id.typenotification) {
            folder = "/notifications";
            flag = MediaStore.Audio.Media.IS_NOTIFICATION;
        } else if (type == R.id.typemusic) {
            folder = "/music";
            flag = MediaStore.Audio.Media.IS_MUSIC;
        } else {
            folder = "/ringtones";
            flag = MediaStore.Audio.Media.IS_RINGTONE;
        }
        File dir = new File(InterstitialAds.audioPath + folder);
        dir.mkdirs();
        File out = new File(dir, name + ".mp3");
        long duration;
        try {
            FileOutputStream stream = new FileOutputStream(out);
            try {
                duration = mp3.write(stream, (long) (start * 1000), (long) (end * 1000));
            } finally {
                stream.close();
            }
        } catch (IOException e) {
            Toast.makeText(this, "Could not save " + out.getPath(), Toast.LENGTH_SHORT).show();
            return;
        }
        ActivityHelper.addToMediaStore(this, out, name, duration, flag);
        startActivity(new Intent(this, SongPreviewActivity.class).putExtra("newsonguri", out.getPath()));
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
