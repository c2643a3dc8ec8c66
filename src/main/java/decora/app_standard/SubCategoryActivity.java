package decora.app_standard;

import android.support.v7.app.AppCompatActivity;

public class SubCategoryActivity extends AppCompatActivity {
}
