/*
 * Shows every entry of AppConfig.cache as an editable list and writes user edits back to
 * AppConfig. The adapter's two callbacks either store a new value or reset a key, and each one
 * then calls loadItems. loadItems rebuilds the whole list from AppConfig, so the screen always
 * reflects the stored state rather than local edits.
 */
package com.example.samplestickerapp.appconfig

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.samplestickerapp.helpers.InsetsUtils
import app.config.AppConfig
import app.config.AppConfigAdapter
import app.config.AppConfigModel
import databinding.ActivityAppConfigBinding

class AppConfigActivity : AppCompatActivity() {
    private lateinit var binding: ActivityAppConfigBinding
    private val adapter = AppConfigAdapter(
        fnOnUpdate = { item, newValue -> updateValue(item, newValue) },
        fnReset = { key -> resetValue(key) }
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAppConfigBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Toolbar setup
        val toolbar = findViewById<Toolbar>(com.stickify.stickermaker.R.id.toolbar)
        val titleTextView = findViewById<TextView>(com.stickify.stickermaker.R.id.actionBarTitle)
        titleTextView?.text = "App Config"
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        InsetsUtils.applyTopInsets(this, com.stickify.stickermaker.R.id.root_view, com.stickify.stickermaker.R.id.toolbar)

        // This has to run before the adapter is attached, because RecyclerView rejects changes to
        // stable ids once an adapter has observers.
        adapter.setHasStableIds(true)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        loadItems()
    }

    override fun onOptionsItemSelected(item: android.view.MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun updateValue(item: AppConfigModel, newValue: String) {
        AppConfig.setValue(item.key, item.type, newValue)
        loadItems()
    }

    private fun resetValue(key: String) {
        AppConfig.reset(key)
        loadItems()
    }

    private fun loadItems() {
        val items = AppConfig.cache.map { entry ->
            val key = entry.key
            val option = entry.value
            val value = AppConfig.getValue(key, option)
            // For enabled options, isChanged means a value is stored for the key. Otherwise it
            // compares the effective value with the default, so a default of 5 read back as 5
            // gives false.
            AppConfigModel(
                key = key,
                description = option.summary,
                currentValue = value.toString(),
                defaultValue = option.value.toString(),
                options = option.options as HashMap<String, Any>,
                isChanged = if (option.isEnabled) AppConfig.hasStoredValue(key, option) else option.value != value,
                type = option.type
            )
        }.sortedWith(compareBy { it.description })
        // Sorting by description keeps the row order the same across reloads. The adapter receives
        // a new ArrayList built from the sorted list.
        adapter.setItems(ArrayList(items))
    }
}
