package app.comment
